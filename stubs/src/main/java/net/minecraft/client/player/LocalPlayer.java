// Stand-in for Minecraft 1.20.1: the client's player: its own capabilities, the server player's
// UUID, and the server player's vehicle.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    private final ServerPlayer connection;

    public LocalPlayer(ClientLevel level, ServerPlayer connection) {
        super(level, connection.m_20148_());
        this.connection = connection;
    }

    /** The player that this client is connected as. */
    public ServerPlayer getServerPlayer() { return connection; }

    @Override public Entity m_20202_() { return connection.m_20202_(); }
}
