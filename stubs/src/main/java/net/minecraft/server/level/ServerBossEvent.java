// Stand-in for Minecraft 1.20.1: a boss bar (no entity here holds one).
package net.minecraft.server.level;

public class ServerBossEvent {
}
