// Stand-in for Minecraft 1.20.1: the integrated server with the overworld and the nether. Work
// given to execute() runs at the start of the next tick.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.server.level.ServerLevel;

public class MinecraftServer {
    private final Map<String, ServerLevel> levels = new LinkedHashMap<>();
    private final List<Runnable> tasks = new ArrayList<>();

    public MinecraftServer() {
        for (String dimension : List.of("overworld", "the_nether")) levels.put(dimension, new ServerLevel(this));
    }

    public Iterable<ServerLevel> m_129785_() { return levels.values(); }

    /** Null for an unknown dimension. */
    public ServerLevel getLevel(String dimension) { return levels.get(dimension); }

    public void execute(Runnable task) { tasks.add(task); }

    public void tick() {
        List<Runnable> due = List.copyOf(tasks);
        tasks.clear();
        due.forEach(Runnable::run);
        levels.values().forEach(ServerLevel::tick);
    }
}
