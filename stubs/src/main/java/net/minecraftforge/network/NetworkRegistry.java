// Stand-in for Forge 47: makes channels and checks their versions when the client connects.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    private static final List<SimpleChannel> CHANNELS = new ArrayList<>();

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> version,
                                                 Predicate<String> clientAccepted, Predicate<String> serverAccepted) {
        SimpleChannel channel = new SimpleChannel(name, version, clientAccepted, serverAccepted);
        CHANNELS.add(channel);
        return channel;
    }

    public static List<SimpleChannel> getChannels() { return CHANNELS; }

    /** Refuses the connection when a side does not accept the other's version of a channel. */
    public static void connect() {
        for (SimpleChannel c : CHANNELS) {
            if (!c.accepts()) throw new IllegalStateException("Channel " + c.getName() + " refused the connection: version mismatch");
        }
    }
}
