// Stand-in for Minecraft 1.20.1: the options: the movement, jump and attack keys, and hideGui.
package net.minecraft.client;

public class Options {
    /** hideGui */
    public boolean f_92062_;
    /** keyUp (W), keyLeft (A), keyDown (S), keyRight (D), keyJump (space) */
    public final KeyMapping f_92085_ = new KeyMapping("key.forward", 87, "key.categories.movement");
    public final KeyMapping f_92086_ = new KeyMapping("key.left", 65, "key.categories.movement");
    public final KeyMapping f_92087_ = new KeyMapping("key.back", 83, "key.categories.movement");
    public final KeyMapping f_92088_ = new KeyMapping("key.right", 68, "key.categories.movement");
    public final KeyMapping f_92089_ = new KeyMapping("key.jump", 32, "key.categories.movement");
    /** keyAttack: the left mouse button, mouse button 0 */
    public final KeyMapping f_92096_ = new KeyMapping("key.attack", 0, "key.categories.gameplay");
}
