// Stand-in for Minecraft 1.20.1: a block face direction.
package net.minecraft.core;

public enum Direction { DOWN, UP, NORTH, SOUTH, WEST, EAST }
