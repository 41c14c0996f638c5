// Stand-in for Minecraft 1.20.1 with Forge 47: a level on the server; a tick advances its game
// time and ticks every entity in it.
package net.minecraft.server.level;

import java.util.UUID;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private long gameTime;

    public ServerLevel(MinecraftServer server) { super(server); }

    @Override public long m_46467_() { return gameTime; }

    public Iterable<Entity> m_8583_() { return getEntities(); }

    public Entity m_8791_(UUID id) {
        for (Entity e : entities) if (e.m_20148_().equals(id)) return e;
        return null;
    }

    public void tick() {
        gameTime++;
        for (Entity e : getEntities()) if (!e.m_213877_()) e.tick();
    }
}
