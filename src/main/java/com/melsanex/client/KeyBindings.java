/*
 * Defines seven key mappings, registers them with Forge, and polls them every client tick to open
 * screens, send server requests and relay riding input. register() has to run first: it creates
 * the mappings and subscribes KeyInputHandler to the Forge event bus. onRegisterKeyMappings
 * registers only the mappings that are non-null when that event fires.
 * KeyInputHandler.onClientTick handles the one-shot keys on each tick. While riding, it also turns
 * held keys into RideMovePacket, RideInputPacket and RideAttackPacket requests, throttled by
 * static tick counters.
 */
package com.melsanex.client;

import com.melsanex.MelsaNexMod;
import com.melsanex.network.ModNetwork;
import com.melsanex.network.OpenRoamingScreenPacket;
import com.melsanex.network.RecallAllMobsPacket;
import com.melsanex.network.RideAttackPacket;
import com.melsanex.network.RideInputPacket;
import com.melsanex.network.RideMobPacket;
import com.melsanex.network.RideMovePacket;
import com.melsanex.network.ToggleGlowingPacket;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.lwjgl.glfw.GLFW;

/** Key bindings: member screen, recall, roaming, ride, glow. */
@Mod.EventBusSubscriber(modid = MelsaNexMod.MOD_ID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class KeyBindings {
    /**
     * These fields are null until register() runs, and every later use checks for null.
     */
    public static KeyMapping OPEN_MEMBER_SCREEN_KEY;
    public static KeyMapping RECALL_ALL_KEY;
    public static KeyMapping OPEN_ROAMING_KEY;
    public static KeyMapping RIDE_MOB_KEY;
    public static KeyMapping RIDE_UP_KEY;
    public static KeyMapping RIDE_DOWN_KEY;
    public static KeyMapping TOGGLE_GLOW_KEY;

    public static void register() {
        // G - Open Member GUI
        OPEN_MEMBER_SCREEN_KEY = new KeyMapping("key.melsanex.open_inventory", KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_G, "key.categories.melsanex");
        // H - Recall all MOBs
        RECALL_ALL_KEY = new KeyMapping("key.melsanex.recall_all", KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_H, "key.categories.melsanex");
        // J - Open roaming screen
        OPEN_ROAMING_KEY = new KeyMapping("key.melsanex.open_roaming", KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_J, "key.categories.melsanex");
        // R - Mount/dismount MOB
        RIDE_MOB_KEY = new KeyMapping("key.melsanex.ride_mob", KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_R, "key.categories.melsanex");
        // Space - Move vehicle up
        RIDE_UP_KEY = new KeyMapping("key.melsanex.ride_up", KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_SPACE, "key.categories.melsanex");
        // Left Shift - Move vehicle down
        RIDE_DOWN_KEY = new KeyMapping("key.melsanex.ride_down", KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_LEFT_SHIFT, "key.categories.melsanex");
        // K - Toggle glow
        TOGGLE_GLOW_KEY = new KeyMapping("key.melsanex.toggle_glow", KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_K, "key.categories.melsanex");
        MinecraftForge.EVENT_BUS.register(KeyInputHandler.class);
    }

    @SubscribeEvent
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        // Any mapping that register() hasn't created yet is skipped here, so it never becomes a
        // registered binding.
        if (OPEN_MEMBER_SCREEN_KEY != null) event.register(OPEN_MEMBER_SCREEN_KEY);
        if (RECALL_ALL_KEY != null) event.register(RECALL_ALL_KEY);
        if (OPEN_ROAMING_KEY != null) event.register(OPEN_ROAMING_KEY);
        if (RIDE_MOB_KEY != null) event.register(RIDE_MOB_KEY);
        if (RIDE_UP_KEY != null) event.register(RIDE_UP_KEY);
        if (RIDE_DOWN_KEY != null) event.register(RIDE_DOWN_KEY);
        if (TOGGLE_GLOW_KEY != null) event.register(TOGGLE_GLOW_KEY);
    }

    /** Client-side input polling: handles key presses for vehicle control.
     *  Uses MC's standard movement bindings for forward/strafe/jump. */
    @Mod.EventBusSubscriber(modid = MelsaNexMod.MOD_ID, value = Dist.CLIENT)
    public static class KeyInputHandler {
        /**
         * Tick counters kept between ticks. Each is set after a send and lowered by one per tick,
         * and it blocks repeats until it reaches 0.
         */
        private static int rideUpCooldown = 0;
        private static int rideDownCooldown = 0;
        private static int attackCooldown = 0;
        /**
         * Attack key state from the previous riding tick, so that only a fresh press triggers an
         * attack.
         */
        private static boolean prevAttackDown = false;

        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            // Only the END phase is handled, so each tick lowers the counters once.
            if (event.phase != TickEvent.Phase.END) return;
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ == null || mc.f_91073_ == null) return;

            // Counters drop before the checks run, so a value of 4 set on one tick lets the next
            // send happen 4 ticks later.
            if (rideUpCooldown > 0) rideUpCooldown--;
            if (rideDownCooldown > 0) rideDownCooldown--;
            if (attackCooldown > 0) attackCooldown--;

            // This key opens MemberScreen directly on the client. The roaming key below asks the
            // server instead.
            if (OPEN_MEMBER_SCREEN_KEY != null && OPEN_MEMBER_SCREEN_KEY.m_90859_())
                Minecraft.m_91087_().m_91152_(new MemberScreen());

            if (RECALL_ALL_KEY != null && RECALL_ALL_KEY.m_90859_())
                ModNetwork.sendToServer(new RecallAllMobsPacket());

            if (OPEN_ROAMING_KEY != null && OPEN_ROAMING_KEY.m_90859_())
                ModNetwork.sendToServer(new OpenRoamingScreenPacket());

            if (RIDE_MOB_KEY != null && RIDE_MOB_KEY.m_90859_())
                ModNetwork.sendToServer(new RideMobPacket());

            if (TOGGLE_GLOW_KEY != null && TOGGLE_GLOW_KEY.m_90859_())
                ModNetwork.sendToServer(new ToggleGlowingPacket());

            // === Vehicle controls ===
            boolean riding = mc.f_91074_.m_20202_() != null;

            if (riding) {
                // Space = up
                if (RIDE_UP_KEY != null && RIDE_UP_KEY.m_90857_() && rideUpCooldown == 0) {
                    // Holding both keys sends both packets in the same tick.
                    ModNetwork.sendToServer(new RideMovePacket(RideMovePacket.UP));
                    // Holding the key sends one UP request every 4 ticks: the counter is set to 4
                    // and reaches 0 again on the fourth following tick.
                    rideUpCooldown = 4;
                }
                // LShift = down
                if (RIDE_DOWN_KEY != null && RIDE_DOWN_KEY.m_90857_() && rideDownCooldown == 0) {
                    ModNetwork.sendToServer(new RideMovePacket(RideMovePacket.DOWN));
                    rideDownCooldown = 4;
                }
                // WASD movement via the standard movement bindings
                Options opts = mc.f_91066_;
                // Each axis adds +1 and -1 from opposing bindings, so holding both keys of a pair
                // gives 0 for that axis.
                float fwd = 0f, strafe = 0f;
                if (opts.f_92085_.m_90857_())    fwd += 1;
                if (opts.f_92087_.m_90857_())  fwd -= 1;
                if (opts.f_92086_.m_90857_())  strafe += 1;
                if (opts.f_92088_.m_90857_()) strafe -= 1;
                // Jump input is only sent for mounts that don't use flying navigation.
                boolean flying = false;
                // Only a Mob mount can count as flying. Any other ridden entity is treated as not
                // flying.
                if (mc.f_91074_.m_20202_() instanceof Mob mount) {
                    if (mount.m_21573_() instanceof FlyingPathNavigation)
                        flying = true;
                }
                // For a flying mount the jump binding is ignored, and vertical requests come from
                // the up and down keys above.
                boolean jumpIfNoFly = !flying && opts.f_92089_.m_90857_();
                // A packet is sent on each tick that has movement or a jump, and none on idle
                // ticks.
                if (fwd != 0 || strafe != 0 || jumpIfNoFly)
                    ModNetwork.sendToServer(new RideInputPacket(fwd, strafe, jumpIfNoFly));
                // Attack key = ride attack, on a new press and at most once per 10 ticks
                boolean attackDown = opts.f_92096_.m_90857_();
                // Holding attack sends one request. A release and fresh press within 10 ticks of
                // that send is ignored until attackCooldown is back at 0.
                if (attackDown && !prevAttackDown && attackCooldown == 0) {
                    ModNetwork.sendToServer(new RideAttackPacket());
                    attackCooldown = 10;
                }
                prevAttackDown = attackDown;
            }

            // Clearing the flag while not riding means an attack key held during mounting counts
            // as a new press on the first riding tick.
            if (!riding) prevAttackDown = false;
        }
    }
}
