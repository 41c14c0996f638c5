/*
 * Tests saving. The box's three lists, each entry's active and dead flags and the cost limit
 * survive a relog and an NBT round trip. Missing keys load as defaults, and a load replaces the
 * old lists. Tamed data saves its owner only when one is set and drops the forced target.
 */
package com.melsanex;

import static com.melsanex.AllyTickTest.last;
import static org.junit.jupiter.api.Assertions.*;

import com.melsanex.capability.CapturedMobData;
import com.melsanex.capability.CapturedMobsCapability;
import com.melsanex.capability.TamedMobCapability;
import com.melsanex.network.MoveToMemberPacket;
import com.melsanex.network.MoveToRoamingPacket;
import com.melsanex.network.SummonOneMemberPacket;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import org.junit.jupiter.api.Test;

class SavingTest extends ConsoleTest {
    private static final NetworkDirection S = NetworkDirection.PLAY_TO_SERVER;

    /**
     * Renders the three lists as names with "-" after an inactive entry and "+" after a dead one,
     * then the cost limit. For example, "[[A+, B], [Am, Bm-], [Ar, Br]] 4.5".
     */
    private static String lists(CapturedMobsCapability.ICapturedMobs c) {
        return List.of(c.getCapturedMobs(), c.getMemberMobs(), c.getRoamingMobs()).stream()
                .map(l -> l.stream().map(d -> d.getDisplayName() + (d.isActive() ? "" : "-") + (d.isDead() ? "+" : "")).toList())
                .toList() + " " + c.getCostLimit();
    }

    @Test
    void theListsCostLimitAndAnAllysTamedStateSurviveARelog() {
        for (String type : List.of("zombie", "skeleton", "spider")) captureMob(type, 2, 0);
        send(new MoveToMemberPacket(1), S);
        send(new SummonOneMemberPacket(0), S);
        // After these steps the saved string expects a cost limit of 3.3, above the 3.0 default.
        run("key k", "advancement story/a task A");
        send(new MoveToRoamingPacket(1, 0), S);
        run("relog");
        // After the relog, members hold the original entry, still inactive, and a second active
        // entry for the returned ally under its suffixed name.
        String saved = "\\[\\[Zombie\\], \\[Skeleton-, Skel(さん|くん|ちゃん|丸|将|氏)\\], \\[Spider\\]\\] 3.3";
        assertTrue(lists(box()).matches(saved), lists(box()));
        assertTrue(lists(clientBox()).matches(saved));
        // Summoning that second entry shows its tamed state, with glowing off, was kept.
        send(new SummonOneMemberPacket(1), S);
        assertFalse(tamed(last()).isGlowingEnabled());
    }

    @Test
    void theBoxIsSavedInOrderLoadsMissingKeysAsDefaultsAndALoadReplaces() {
        CapturedMobsCapability.Impl a = new CapturedMobsCapability.Impl(), b = new CapturedMobsCapability.Impl();
        for (String n : List.of("A", "B")) {
            a.addMob(new CapturedMobData(new CompoundTag(), new ResourceLocation("zombie"), n));
            a.addMember(new CapturedMobData(new CompoundTag(), new ResourceLocation("zombie"), n + "m"));
            a.addRoaming(new CapturedMobData(new CompoundTag(), new ResourceLocation("zombie"), n + "r"));
        }
        a.getMemberMobs().get(1).setActive(false);
        a.getCapturedMobs().get(0).setDead(true);
        a.setCostLimit(4.5);
        // Loading twice still gives two entries per list, so a load replaces the lists instead of
        // adding to them.
        b.deserializeNBT(a.serializeNBT());
        b.deserializeNBT(a.serializeNBT());
        assertEquals("[[A+, B], [Am, Bm-], [Ar, Br]] 4.5", lists(b));
        // An empty tag empties all three lists and resets the limit to 3.0.
        b.deserializeNBT(new CompoundTag());
        assertEquals("[[], [], []] 3.0", lists(b));
        CapturedMobData d = CapturedMobData.load(new CompoundTag());
        assertTrue(d.isActive() && !d.isDead());
    }

    @Test
    void anAllysOwnerIsSavedOnlyWhenSetGlowDefaultsOnAndTheForcedTargetIsNotSaved() {
        TamedMobCapability.Impl t = new TamedMobCapability.Impl(), u = new TamedMobCapability.Impl();
        // A new tamed state saves these five keys. OwnerUUID is added only once an owner is set,
        // and no forced target key appears.
        Set<String> keys = new HashSet<>(List.of("Tamed", "Roaming", "Summoned", "SummonedTicks", "GlowingEnabled"));
        assertEquals(keys, t.serializeNBT().getAllKeys());
        UUID owner = UUID.randomUUID();
        t.setOwnerUUID(owner);
        t.setGlowingEnabled(false);
        t.setForcedTargetUUID(owner);
        t.setForcedTargetTicksLeft(50);
        keys.add("OwnerUUID");
        assertEquals(keys, t.serializeNBT().getAllKeys());
        u.deserializeNBT(t.serializeNBT());
        assertEquals(owner, u.getOwnerUUID());
        assertFalse(u.isGlowingEnabled());
        // The forced target set before saving is not restored, so the copy has none and 0 ticks
        // left.
        assertNull(u.getForcedTargetUUID());
        assertEquals(0, u.getForcedTargetTicksLeft());
        // Loading an empty tag turns glowing back on.
        u.deserializeNBT(new CompoundTag());
        assertTrue(u.isGlowingEnabled());
    }
}
