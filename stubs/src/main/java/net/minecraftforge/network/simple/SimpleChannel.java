// Stand-in for Forge 47: a loopback channel between the client and the integrated server. A
// message is encoded with its id, decoded on the other side and handed to its handler there; one
// sent against its registered direction is refused.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private record Message(int id, BiConsumer<Object, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, Object> decoder,
                           BiConsumer<Object, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {}

    private final ResourceLocation name;
    private final Supplier<String> version;
    private final Predicate<String> clientAccepted, serverAccepted;
    private final Map<Class<?>, Message> byClass = new HashMap<>();
    private final Map<Integer, Message> byId = new HashMap<>();

    public SimpleChannel(ResourceLocation name, Supplier<String> version, Predicate<String> clientAccepted, Predicate<String> serverAccepted) {
        this.name = name;
        this.version = version;
        this.clientAccepted = clientAccepted;
        this.serverAccepted = serverAccepted;
    }

    public ResourceLocation getName() { return name; }
    public int getMessageCount() { return byId.size(); }
    /**
     * Each predicate gets this side's own version; in Forge each side tests the version the other
     * side announced.
     */
    public boolean accepts() { return clientAccepted.test(version.get()) && serverAccepted.test(version.get()); }

    @SuppressWarnings("unchecked")
    public <M> void registerMessage(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {
        Message m = new Message(id, (BiConsumer<Object, FriendlyByteBuf>) encoder, (Function<FriendlyByteBuf, Object>) decoder,
                (BiConsumer<Object, Supplier<NetworkEvent.Context>>) handler, direction);
        byClass.put(type, m);
        byId.put(id, m);
    }

    /** From the client to the player it is connected as; nothing without a client player. */
    public <M> void sendToServer(M message) {
        var player = Minecraft.m_91087_().f_91074_;
        if (player != null) deliver(message, NetworkDirection.PLAY_TO_SERVER, player.getServerPlayer());
    }

    /** From the server to the client, when the client is connected as the target player. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        var player = Minecraft.m_91087_().f_91074_;
        // Only a target that is the client's own player receives anything; Forge sends to
        // whichever player's connection the target names.
        if (player != null && player.m_20148_().equals(target.player().m_20148_())) {
            deliver(message, NetworkDirection.PLAY_TO_CLIENT, null);
        }
    }

    private void deliver(Object message, NetworkDirection direction, ServerPlayer sender) {
        Message sent = byClass.get(message.getClass());
        if (sent == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName());
        if (sent.direction.isPresent() && sent.direction.get() != direction) {
            throw new IllegalStateException(message.getClass().getSimpleName() + " may not be sent " + direction);
        }
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeByte(sent.id);
        sent.encoder.accept(message, buf);
        Message received = byId.get((int) buf.readByte());
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        // The handler runs at once on the calling thread; in Forge it runs later, on the receiving
        // network thread.
        received.handler.accept(received.decoder.apply(buf), () -> context);
    }
}
