/*
 * Gives every Player a store of captured mob records in three separate lists (captured, member and
 * roaming) plus a cost limit. The instance registered on the Forge bus attaches a Provider to each
 * player entity. The Provider owns one Impl and exposes it only for CAPTURED_MOBS, and its NBT
 * save and load pass straight through to Impl, which writes each list as CapturedMobData tags.
 */
package com.melsanex.capability;

import com.melsanex.MelsaNexMod;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class CapturedMobsCapability {
    /**
     * The capability handle comes from the anonymous token's generic type, and Provider compares
     * against it by reference.
     */
    public static final Capability<ICapturedMobs> CAPTURED_MOBS = CapabilityManager.get(
            new CapabilityToken<>() {}
    );

    public static final ResourceLocation ID = new ResourceLocation(MelsaNexMod.MOD_ID, "captured_mobs");

    public static void register() {}

    @SubscribeEvent
    public void attachCapabilities(AttachCapabilitiesEvent<Entity> event) {
        // Only players receive this capability; TamedMobCapability attaches to the other living
        // entities.
        if (event.getObject() instanceof Player) {
            event.addCapability(ID, new Provider());
        }
    }

    public interface ICapturedMobs {
        List<CapturedMobData> getCapturedMobs();
        void addMob(CapturedMobData mob);
        void removeMob(int index);
        List<CapturedMobData> getMemberMobs();
        void addMember(CapturedMobData mob);
        void removeMember(int index);
        List<CapturedMobData> getRoamingMobs();
        void addRoaming(CapturedMobData mob);
        void removeRoaming(int index);
        double getCostLimit();
        void setCostLimit(double limit);
        CompoundTag serializeNBT();
        void deserializeNBT(CompoundTag nbt);
    }

    /**
     * The list getters return the backing lists themselves, so callers that add or remove through
     * them change the stored state directly.
     */
    public static class Impl implements ICapturedMobs {
        private final List<CapturedMobData> capturedMobs = new ArrayList<>();
        private final List<CapturedMobData> memberMobs = new ArrayList<>();
        private final List<CapturedMobData> roamingMobs = new ArrayList<>();
        /**
         * 3.0 is also the value deserializeNBT uses when the tag lacks CostLimit.
         */
        private double costLimit = 3.0;

        @Override public List<CapturedMobData> getCapturedMobs() { return capturedMobs; }
        @Override public void addMob(CapturedMobData d) { capturedMobs.add(d); }
        /**
         * Each remove method ignores an index below zero or past the end instead of throwing, so a
         * stale index does nothing.
         */
        @Override public void removeMob(int i) { if (i >= 0 && i < capturedMobs.size()) capturedMobs.remove(i); }
        @Override public List<CapturedMobData> getMemberMobs() { return memberMobs; }
        @Override public void addMember(CapturedMobData d) { memberMobs.add(d); }
        @Override public void removeMember(int i) { if (i >= 0 && i < memberMobs.size()) memberMobs.remove(i); }
        @Override public List<CapturedMobData> getRoamingMobs() { return roamingMobs; }
        @Override public void addRoaming(CapturedMobData d) { roamingMobs.add(d); }
        @Override public void removeRoaming(int i) { if (i >= 0 && i < roamingMobs.size()) roamingMobs.remove(i); }
        @Override public double getCostLimit() { return costLimit; }
        @Override public void setCostLimit(double v) { costLimit = v; }

        @Override
        public CompoundTag serializeNBT() {
            CompoundTag tag = new CompoundTag();
            // Each list is saved under its own key (Mobs, Members, Roaming) in list order, so
            // indexes stay the same after a reload.
            ListTag bl = new ListTag();
            for (CapturedMobData d : capturedMobs) bl.add(d.save());
            tag.m_128365_("Mobs", bl);

            ListTag ml = new ListTag();
            for (CapturedMobData d : memberMobs) ml.add(d.save());
            tag.m_128365_("Members", ml);

            ListTag rl = new ListTag();
            for (CapturedMobData d : roamingMobs) rl.add(d.save());
            tag.m_128365_("Roaming", rl);

            tag.m_128347_("CostLimit", costLimit);
            return tag;
        }

        @Override
        public void deserializeNBT(CompoundTag nbt) {
            // Each list is cleared before reloading, so a load replaces rather than appends. The
            // list is fetched again with the same arguments on every loop pass.
            capturedMobs.clear();
            for (int i = 0; i < nbt.m_128437_("Mobs", 10).size(); i++)
                capturedMobs.add(CapturedMobData.load(nbt.m_128437_("Mobs", 10).m_128728_(i)));
            memberMobs.clear();
            for (int i = 0; i < nbt.m_128437_("Members", 10).size(); i++)
                memberMobs.add(CapturedMobData.load(nbt.m_128437_("Members", 10).m_128728_(i)));
            roamingMobs.clear();
            for (int i = 0; i < nbt.m_128437_("Roaming", 10).size(); i++)
                roamingMobs.add(CapturedMobData.load(nbt.m_128437_("Roaming", 10).m_128728_(i)));
            costLimit = nbt.m_128441_("CostLimit") ? nbt.m_128459_("CostLimit") : 3.0;
        }
    }

    public static class Provider implements ICapabilitySerializable<CompoundTag> {
        /**
         * Each provider has its own Impl, so every player gets an independent store, and the
         * LazyOptional always hands out that same Impl.
         */
        private final Impl impl = new Impl();
        private final LazyOptional<ICapturedMobs> optional = LazyOptional.of(() -> impl);

        @Nonnull
        @Override
        public <T> LazyOptional<T> getCapability(@Nonnull Capability<T> cap, @Nullable Direction side) {
            // Any other capability gets an empty optional, and the side argument is ignored.
            return cap == CAPTURED_MOBS ? optional.cast() : LazyOptional.empty();
        }

        @Override public CompoundTag serializeNBT() { return impl.serializeNBT(); }
        @Override public void deserializeNBT(CompoundTag nbt) { impl.deserializeNBT(nbt); }
    }
}
