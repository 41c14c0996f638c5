// Stand-in for Minecraft 1.20.1 with Forge 47: a level: flat solid ground below y=64, air above,
// the blocks that are set, its entities (players included) and its game time.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

/**
 * A client-side level here shares the server level's entity list and block map, whereas Minecraft
 * keeps separate copies on each side.
 */
public abstract class Level {
    private static final BlockState GROUND = new BlockState(new Block(BlockBehaviour.Properties.m_284310_()));
    private final MinecraftServer server;
    protected final List<Entity> entities;
    private final Map<BlockPos, BlockState> blocks;
    private final DamageSources damageSources = new DamageSources();
    private final boolean clientSide;

    protected Level(MinecraftServer server) {
        this(server, new ArrayList<>(), new HashMap<>(), false);
    }

    /** A client-side level that shows the same entities and blocks as the one given. */
    protected Level(Level shown) {
        this(shown.server, shown.entities, shown.blocks, true);
    }

    private Level(MinecraftServer server, List<Entity> entities, Map<BlockPos, BlockState> blocks, boolean clientSide) {
        this.server = server;
        this.entities = entities;
        this.blocks = blocks;
        this.clientSide = clientSide;
    }

    public MinecraftServer getServer() { return server; }
    public boolean m_5776_() { return clientSide; }
    public DamageSources m_269111_() { return damageSources; }
    public abstract long m_46467_();

    public BlockState m_8055_(BlockPos pos) {
        return blocks.getOrDefault(pos, pos.getY() < 64 ? GROUND : BlockState.AIR);
    }

    public void setBlock(BlockPos pos, BlockState state) { blocks.put(pos, state); }

    /** Fires EntityJoinLevelEvent; cancelled, the entity is not added. */
    public boolean m_7967_(Entity entity) {
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        entities.add(entity);
        return true;
    }

    public void removeEntity(Entity entity) { entities.remove(entity); }

    /** A copy, safe to change while looping. */
    public List<Entity> getEntities() { return List.copyOf(entities); }

    public <T extends Entity> List<T> m_6443_(Class<T> cls, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : getEntities()) {
            if (cls.isInstance(e) && e.m_20191_().intersects(box) && filter.test(cls.cast(e))) found.add(cls.cast(e));
        }
        return found;
    }

    public Player m_46003_(UUID id) {
        for (Entity e : entities) if (e instanceof Player p && p.m_20148_().equals(id)) return p;
        return null;
    }
}
