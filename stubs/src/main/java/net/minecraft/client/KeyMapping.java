// Stand-in for Minecraft 1.20.1 with Forge 47: a key mapping. Constructing one makes it live; a
// click on a key code clicks every mapping on it.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.List;
import net.minecraftforge.client.settings.KeyConflictContext;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();
    private final String name;
    private final int key;
    private int clicks;
    private boolean down;

    public KeyMapping(String name, int key, String category) {
        this.name = name;
        this.key = key;
        ALL.add(this);
    }

    /**
     * The conflict context and input type are ignored here, whereas Forge's constructor keeps the
     * context and uses the type to resolve the key code.
     */
    public KeyMapping(String name, KeyConflictContext context, InputConstants.Type type, int key, String category) {
        this(name, key, category);
    }

    public String getName() { return name; }
    public boolean m_90857_() { return down; }

    public boolean m_90859_() {
        if (clicks == 0) return false;
        clicks--;
        return true;
    }

    public static void click(int key) {
        for (KeyMapping k : ALL) if (k.key == key) k.clicks++;
    }

    public static void set(int key, boolean down) {
        for (KeyMapping k : ALL) if (k.key == key) k.down = down;
    }

    public static void releaseAll() {
        for (KeyMapping k : ALL) {
            k.down = false;
            k.clicks = 0;
        }
    }
}
