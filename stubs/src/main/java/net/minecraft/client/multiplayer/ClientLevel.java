// Stand-in for Minecraft 1.20.1: the client's level; it shows the same entities and blocks as the
// server level the player is in.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final ServerLevel shown;

    public ClientLevel(ServerLevel shown) {
        super(shown);
        this.shown = shown;
    }

    @Override public long m_46467_() { return shown.m_46467_(); }

    public Iterable<Entity> m_104735_() { return getEntities(); }
}
