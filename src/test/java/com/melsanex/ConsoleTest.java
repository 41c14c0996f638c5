package com.melsanex;

import com.melsanex.capability.CapturedMobsCapability;
import com.melsanex.capability.TamedMobCapability;
import com.melsanex.network.ModNetwork;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.network.NetworkDirection;
import org.junit.jupiter.api.BeforeEach;
import standin.Launcher;

/**
 * Base of the tests: each starts a fresh world in the stand-in host (the mod is loaded once per
 * JVM) and drives it through the launcher's console, capturing what it prints.
 */
abstract class ConsoleTest {
    /** What the login printed. */
    protected String login;

    @BeforeEach
    void startWorld() { login = capture(Launcher::newWorld); }

    /** Runs console commands, one a line, and returns what they printed. */
    static String run(String... commands) {
        return capture(() -> {
            for (String c : commands) Launcher.command(c);
        });
    }

    /** Sends a packet as the client does, or, for one bound to the client, as the server does. */
    static String send(Object packet, NetworkDirection direction) {
        return capture(() -> {
            if (direction == NetworkDirection.PLAY_TO_SERVER) ModNetwork.sendToServer(packet);
            else ModNetwork.sendToPlayer(packet, player());
        });
    }

    static String capture(Runnable work) {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true, StandardCharsets.UTF_8));
        try {
            work.run();
        } finally {
            System.setOut(out);
        }
        String text = bytes.toString(StandardCharsets.UTF_8);
        out.print(text);
        return text;
    }

    static ServerPlayer player() { return Launcher.player(); }

    static Entity entity(String target) { return Launcher.target(target); }

    /** The server player's Box, Members, Roaming lists and cost limit. */
    static CapturedMobsCapability.ICapturedMobs box() {
        return player().getCapability(CapturedMobsCapability.CAPTURED_MOBS).orElse(null);
    }

    /** The client player's copy of them, as the last sync left it. */
    static CapturedMobsCapability.ICapturedMobs clientBox() {
        return Minecraft.m_91087_().f_91074_.getCapability(CapturedMobsCapability.CAPTURED_MOBS).orElse(null);
    }

    static TamedMobCapability.ITamedMob tamed(Entity e) {
        return e.getCapability(TamedMobCapability.TAMED_MOB).orElse(null);
    }

    /** Runs a summon command and makes the mob the player's tamed ally. */
    static Mob own(String summon) {
        Mob m = (Mob) entity(run(summon).split(" ")[1]);
        tamed(m).setTamed(true);
        tamed(m).setOwnerUUID(player().m_20148_());
        return m;
    }

    /** Summons a mob of the type at x 64 z and captures it into the Box with the lasso. */
    static String captureMob(String type, int x, int z) {
        run("summon " + type + " " + x + " 64 " + z);
        float max = ((LivingEntity) entity(type)).m_21233_();
        return run("damage " + type + " " + (max * 0.85f), "hotbar 0", "attack " + type);
    }
}
