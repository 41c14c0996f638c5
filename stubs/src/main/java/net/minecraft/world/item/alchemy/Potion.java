// Stand-in for Minecraft 1.20.1: a potion kind.
package net.minecraft.world.item.alchemy;

public record Potion(String name) {
}
