// Stand-in for Minecraft 1.20.1 with Forge 47: an entity, its save and load, riding, and the
// capability providers attached to it when it is constructed.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class Entity implements ICapabilityProvider {
    private static int nextId;
    /** tickCount */
    public int f_19797_;
    /** hasImpulse */
    public boolean f_19812_;
    /** yRotO */
    public float f_19859_;
    /** hurtMarked */
    public boolean f_19864_;
    /** invulnerableTime: ticks left of damage immunity, counted down each tick */
    public int f_19802_;
    private final int id = ++nextId;
    private final EntityType<?> type;
    private Level level;
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private Vec3 motion = Vec3.ZERO;
    private float yRot, xRot;
    private Component customName;
    private boolean customNameVisible, noGravity;
    private RemovalReason removed;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private final Map<ResourceLocation, ICapabilityProvider> caps;
    private boolean capsValid = true;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        AttachCapabilitiesEvent<Entity> event = new AttachCapabilitiesEvent<>(this);
        MinecraftForge.EVENT_BUS.post(event);
        caps = new LinkedHashMap<>(event.getCapabilities());
    }

    public int getId() { return id; }
    public EntityType<?> m_6095_() { return type; }
    public Level m_9236_() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public UUID m_20148_() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public MinecraftServer m_20194_() { return level.getServer(); }
    public DamageSources m_269291_() { return level.m_269111_(); }

    // ── capabilities ──
    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        if (capsValid) {
            for (ICapabilityProvider p : caps.values()) {
                LazyOptional<T> found = p.getCapability(cap, side);
                if (found.isPresent()) return found;
            }
        }
        return LazyOptional.empty();
    }

    public void invalidateCaps() { capsValid = false; }
    public void reviveCaps() { capsValid = true; }

    // ── position and motion ──
    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    /**
     * Every type gets 85% of its height here, whereas types in Minecraft such as the player
     * override their eye height.
     */
    public double m_20188_() { return y + m_20206_() * 0.85; }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public Vec3 m_146892_() { return new Vec3(x, m_20188_(), z); }
    public BlockPos m_20183_() { return BlockPos.containing(x, y, z); }
    public float m_20205_() { return type.getWidth(); }
    public float m_20206_() { return type.getHeight(); }

    public AABB m_20191_() {
        double w = m_20205_() / 2;
        return new AABB(x - w, y, z - w, x + w, y + m_20206_(), z + w);
    }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void m_6021_(double x, double y, double z) { m_6034_(x, y, z); }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public float m_146908_() { return yRot; }
    public void m_146922_(float yRot) { this.yRot = yRot; }
    public void m_5618_(float yBodyRot) {}
    public void m_5616_(float yHeadRot) {}

    /** The unit vector the entity faces: yaw 0 looks toward +z. */
    public Vec3 m_20154_() {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public float m_20270_(Entity other) { return (float) m_20182_().m_82554_(other.m_20182_()); }

    /**
     * Read from the block just below here, whereas Minecraft returns an onGround flag that
     * movement sets.
     */
    public boolean m_20096_() { return !level.m_8055_(BlockPos.containing(x, y - 0.01, z)).m_60795_(); }

    public Vec3 m_20184_() { return motion; }
    public void m_20334_(double x, double y, double z) { motion = new Vec3(x, y, z); }

    public void m_5997_(double x, double y, double z) {
        motion = motion.m_82520_(x, y, z);
        f_19812_ = true;
    }

    public void m_20242_(boolean noGravity) { this.noGravity = noGravity; }
    public boolean isNoGravity() { return noGravity; }

    // ── names ──
    public Component m_7770_() { return customName; }
    public void m_6593_(Component name) { customName = name; }
    public boolean m_8077_() { return customName != null; }
    public void m_20340_(boolean visible) { customNameVisible = visible; }
    /** The custom name, or the type's name. */
    public String getName() { return m_8077_() ? customName.getString() : type.m_20676_().getString(); }

    public void m_213846_(Component message) {}

    // ── life ──
    public boolean m_6084_() { return removed == null; }
    public boolean m_213877_() { return removed != null; }
    public boolean m_6469_(DamageSource source, float amount) { return false; }

    /** Leaves the level and its riders; capabilities answer empty from now on. */
    public void m_142687_(RemovalReason reason) {
        removed = reason;
        m_8127_();
        List.copyOf(passengers).forEach(Entity::m_8127_);
        level.removeEntity(this);
        invalidateCaps();
    }

    public void tick() {
        f_19797_++;
        if (f_19802_ > 0) f_19802_--;
    }

    // ── riding ──
    public Entity m_20202_() { return vehicle; }

    /**
     * The force flag is ignored here; Minecraft's checks for riding cycles, canRide and
     * canAddPassenger and Forge's mount event do not run.
     */
    public boolean m_7998_(Entity mount, boolean force) {
        if (mount == this) return false;
        m_8127_();
        vehicle = mount;
        mount.passengers.add(this);
        m_6034_(mount.x, mount.y + mount.m_20206_(), mount.z);
        return true;
    }

    public void m_8127_() {
        if (vehicle == null) return;
        vehicle.passengers.remove(this);
        vehicle = null;
    }

    // ── save and load ──
    /** A passenger writes nothing and answers false: its vehicle saves it. */
    public boolean m_20223_(CompoundTag tag) {
        if (vehicle != null) return false;
        saveData(tag);
        return true;
    }

    /** What save writes, for a passenger too (the launcher's listing). */
    public void saveData(CompoundTag tag) {
        // Only these fields are written; rotation, fire, air and the other fields Minecraft saves
        // are left out, riders are not written under Passengers, and CustomName is plain text
        // rather than Minecraft's JSON.
        tag.m_128359_("id", String.valueOf(ForgeRegistries.ENTITY_TYPES.getKey(type)));
        tag.m_128365_("Pos", doubles(x, y, z));
        tag.m_128365_("Motion", doubles(motion.f_82479_, motion.f_82480_, motion.f_82481_));
        tag.m_128362_("UUID", uuid);
        if (customName != null) tag.m_128359_("CustomName", customName.getString());
        CompoundTag forgeCaps = new CompoundTag();
        caps.forEach((key, p) -> {
            if (p instanceof INBTSerializable<?> s) forgeCaps.m_128365_(key.toString(), s.serializeNBT());
        });
        tag.m_128365_("ForgeCaps", forgeCaps);
        addAdditionalSaveData(tag);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void m_20258_(CompoundTag tag) {
        ListTag pos = tag.m_128437_("Pos", 6), mo = tag.m_128437_("Motion", 6);
        if (pos.size() == 3) m_6034_(pos.getDouble(0), pos.getDouble(1), pos.getDouble(2));
        if (mo.size() == 3) m_20334_(mo.getDouble(0), mo.getDouble(1), mo.getDouble(2));
        if (tag.m_128403_("UUID")) uuid = tag.m_128342_("UUID");
        // Read as plain text, whereas Minecraft parses CustomName as JSON.
        if (tag.m_128441_("CustomName")) customName = Component.m_237113_(tag.m_128461_("CustomName"));
        CompoundTag forgeCaps = tag.m_128469_("ForgeCaps");
        caps.forEach((key, p) -> {
            Tag saved = forgeCaps.get(key.toString());
            if (p instanceof INBTSerializable s && saved != null) s.deserializeNBT(saved);
        });
        readAdditionalSaveData(tag);
    }

    protected void addAdditionalSaveData(CompoundTag tag) {}
    protected void readAdditionalSaveData(CompoundTag tag) {}

    private static ListTag doubles(double... values) {
        ListTag list = new ListTag();
        for (double v : values) list.add(new NumericTag(NumericTag.DOUBLE, v));
        return list;
    }

    public enum RemovalReason { KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION }
}
