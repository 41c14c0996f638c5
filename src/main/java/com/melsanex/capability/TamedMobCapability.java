/*
 * Attaches a per-entity record to every living entity that is not a player. It holds whether the
 * mob is tamed and by whom, its roaming and summoned state with a tick count, a forced target with
 * remaining ticks, and a glowing switch. Other code reads these flags; for example, ComputerBlock
 * treats a tamed, owner-matched mob that is neither roaming nor summoned as following. Provider
 * owns one Impl and delegates NBT save and load to it, so only the fields that serializeNBT writes
 * survive a reload.
 */
package com.melsanex.capability;

import com.melsanex.MelsaNexMod;

import java.util.UUID;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class TamedMobCapability {
    public static final Capability<ITamedMob> TAMED_MOB = CapabilityManager.get(
            new CapabilityToken<>() {}
    );

    public static final ResourceLocation ID = new ResourceLocation(MelsaNexMod.MOD_ID, "tamed_mob");

    public static void register() {}

    @SubscribeEvent
    public void attachCapabilities(AttachCapabilitiesEvent<Entity> event) {
        // Players are excluded, so a player never carries TAMED_MOB; players carry
        // CapturedMobsCapability instead.
        if (event.getObject() instanceof LivingEntity && !(event.getObject() instanceof Player)) {
            event.addCapability(ID, new Provider());
        }
    }

    public interface ITamedMob {
        boolean isTamed();
        void setTamed(boolean tamed);
        UUID getOwnerUUID();
        void setOwnerUUID(UUID uuid);
        boolean isRoaming();
        void setRoaming(boolean roaming);
        boolean isSummoned();
        void setSummoned(boolean summoned);
        int getSummonedTicks();
        void setSummonedTicks(int ticks);
        UUID getForcedTargetUUID();
        void setForcedTargetUUID(UUID uuid);
        int getForcedTargetTicksLeft();
        void setForcedTargetTicksLeft(int ticks);
        boolean isGlowingEnabled();
        void setGlowingEnabled(boolean enabled);
        CompoundTag serializeNBT();
        void deserializeNBT(CompoundTag nbt);
    }

    public static class Impl implements ITamedMob {
        /**
         * A fresh entity starts untamed with no owner, not roaming or summoned, with zero ticks,
         * no forced target and glowing on.
         */
        private boolean tamed = false;
        private UUID ownerUUID = null;
        private boolean roaming = false;
        private boolean summoned = false;
        private int summonedTicks = 0;
        private UUID forcedTargetUUID = null;
        private int forcedTargetTicksLeft = 0;
        /**
         * Defaults to true, the same value deserializeNBT gives when GlowingEnabled is absent.
         */
        private boolean glowingEnabled = true;

        @Override public boolean isTamed() { return tamed; }
        @Override public void setTamed(boolean v) { tamed = v; }
        @Override public UUID getOwnerUUID() { return ownerUUID; }
        @Override public void setOwnerUUID(UUID uuid) { ownerUUID = uuid; }
        @Override public boolean isRoaming() { return roaming; }
        @Override public void setRoaming(boolean v) { roaming = v; }
        @Override public boolean isSummoned() { return summoned; }
        @Override public void setSummoned(boolean v) { summoned = v; }
        @Override public int getSummonedTicks() { return summonedTicks; }
        @Override public void setSummonedTicks(int t) { summonedTicks = t; }
        @Override public UUID getForcedTargetUUID() { return forcedTargetUUID; }
        @Override public void setForcedTargetUUID(UUID uuid) { forcedTargetUUID = uuid; }
        @Override public int getForcedTargetTicksLeft() { return forcedTargetTicksLeft; }
        @Override public void setForcedTargetTicksLeft(int t) { forcedTargetTicksLeft = t; }
        @Override public boolean isGlowingEnabled() { return glowingEnabled; }
        @Override public void setGlowingEnabled(boolean v) { glowingEnabled = v; }

        // Forced target state is not persisted
        @Override
        public CompoundTag serializeNBT() {
            CompoundTag tag = new CompoundTag();
            tag.m_128379_("Tamed", tamed);
            tag.m_128379_("Roaming", roaming);
            tag.m_128379_("Summoned", summoned);
            tag.m_128405_("SummonedTicks", summonedTicks);
            tag.m_128379_("GlowingEnabled", glowingEnabled);
            // OwnerUUID is written only when an owner is set, so an unowned mob's tag has no owner
            // key.
            if (ownerUUID != null) tag.m_128362_("OwnerUUID", ownerUUID);
            return tag;
        }

        @Override
        public void deserializeNBT(CompoundTag nbt) {
            // Tamed, Roaming, Summoned and SummonedTicks are read without a presence check, unlike
            // GlowingEnabled and OwnerUUID. The forced target fields are not read, so they keep
            // whatever value the Impl already holds.
            tamed = nbt.m_128471_("Tamed");
            roaming = nbt.m_128471_("Roaming");
            summoned = nbt.m_128471_("Summoned");
            summonedTicks = nbt.m_128451_("SummonedTicks");
            glowingEnabled = !nbt.m_128441_("GlowingEnabled") || nbt.m_128471_("GlowingEnabled");
            // When OwnerUUID is not present, ownerUUID is left unchanged rather than cleared, so
            // loading into an Impl that already has an owner keeps that owner.
            if (nbt.m_128403_("OwnerUUID")) ownerUUID = nbt.m_128342_("OwnerUUID");
        }
    }

    public static class Provider implements ICapabilitySerializable<CompoundTag> {
        /**
         * Each living entity gets its own Impl, so flags never carry over from one mob to another.
         */
        private final Impl impl = new Impl();
        private final LazyOptional<ITamedMob> optional = LazyOptional.of(() -> impl);

        @Nonnull
        @Override
        public <T> LazyOptional<T> getCapability(@Nonnull Capability<T> cap, @Nullable Direction side) {
            // Only TAMED_MOB resolves; any other capability, on any side, gets an empty optional.
            return cap == TAMED_MOB ? optional.cast() : LazyOptional.empty();
        }

        @Override public CompoundTag serializeNBT() { return impl.serializeNBT(); }
        @Override public void deserializeNBT(CompoundTag nbt) { impl.deserializeNBT(nbt); }
    }
}
