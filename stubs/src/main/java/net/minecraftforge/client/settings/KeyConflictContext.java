// Stand-in for Forge 47: when a key mapping is active.
package net.minecraftforge.client.settings;

public enum KeyConflictContext { UNIVERSAL, GUI, IN_GAME }
