// Stand-in for the Forge mod loader (FML) and the Minecraft 1.20.1 start: it loads the mod as FML
// does, starts the integrated server with one player and the client, then reads console commands,
// one a line, from standard input until it ends. Chat lines, screens and the HUD are printed.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.advancements.FrameType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.event.entity.player.AdvancementEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

public class Launcher {
    private static final ForgeRegistry<CreativeModeTab> TABS = new ForgeRegistry<>("creative_mode_tab");
    private static final Map<String, Integer> KEYS = Map.ofEntries(Map.entry("g", 71), Map.entry("h", 72),
            Map.entry("j", 74), Map.entry("r", 82), Map.entry("k", 75), Map.entry("space", 32), Map.entry("shift", 340),
            Map.entry("w", 87), Map.entry("a", 65), Map.entry("s", 83), Map.entry("d", 68), Map.entry("attack", 0));
    private static IEventBus modBus;
    private static MinecraftServer server;
    private static ServerPlayer player;

    public static void main(String[] args) throws IOException {
        newWorld();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            System.out.println("> " + line.trim());
            try {
                command(line);
            } catch (RuntimeException e) {
                System.out.println("Error: " + e);
            }
        }
    }

    public static ServerPlayer player() { return player; }

    // ── loading, once per JVM ──

    /** Loads the mod named by META-INF/mods.toml, as FML does. */
    public static synchronized void load() {
        if (modBus != null) return;
        try {
            URL toml = Launcher.class.getClassLoader().getResource("META-INF/mods.toml");
            if (toml == null) throw new IllegalStateException("No META-INF/mods.toml on the class path");
            String text = new String(toml.openStream().readAllBytes(), StandardCharsets.UTF_8);
            // Only the first modId in the file is used, so one mod loads; FML loads every mod
            // listed in the file.
            String modId = tomlValue(text, "modId");
            List<Class<?>> classes = classesUnder(root(toml.toURI()));
            modBus = new EventBus();
            FMLJavaModLoadingContext.begin(modBus);
            Class<?> modClass = classes.stream()
                    .filter(c -> c.isAnnotationPresent(Mod.class) && c.getAnnotation(Mod.class).value().equals(modId))
                    .findFirst().orElseThrow(() -> new IllegalStateException("No @Mod class for " + modId));
            modClass.getConstructor().newInstance();
            for (Class<?> c : classes) {
                Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
                if (sub != null && sub.modid().equals(modId) && Arrays.asList(sub.value()).contains(Dist.CLIENT)) {
                    (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
                }
            }
            // Only these three registries get a RegisterEvent; Forge fires it for every registry,
            // entity types included, so here a DeferredRegister of entity types is never filled.
            for (ForgeRegistry<?> registry : List.of(ForgeRegistries.BLOCKS, ForgeRegistries.ITEMS, TABS)) {
                modBus.post(new RegisterEvent(registry));
            }
            // Each setup event is posted and its queued work run at once, on this thread; FML
            // dispatches these events to mods in parallel and runs queued work on the main thread
            // afterwards.
            for (ParallelDispatchEvent setup : List.of(new FMLCommonSetupEvent(), new FMLClientSetupEvent())) {
                modBus.post(setup);
                setup.runWork();
            }
            RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent();
            modBus.post(keys);

            System.out.println("[FML] Loaded " + modId + " (" + tomlValue(text, "displayName") + "): " + modClass.getName());
            for (ForgeRegistry<?> registry : List.of(ForgeRegistries.BLOCKS, ForgeRegistries.ITEMS, TABS)) {
                System.out.println("[FML] " + registry.getRegistryKey().location().m_135815_() + ": " + registry.getEntries().keySet()
                        .stream().filter(id -> id.getNamespace().equals(modId)).map(String::valueOf).collect(Collectors.joining(", ")));
            }
            for (SimpleChannel channel : NetworkRegistry.getChannels()) {
                System.out.println("[FML] channel " + channel.getName() + ": " + channel.getMessageCount() + " messages");
            }
            System.out.println("[FML] capabilities: " + CapabilityManager.all().stream().map(Capability::getName).collect(Collectors.joining(", ")));
            System.out.println("[FML] key mappings: " + keys.getMappings().stream().map(KeyMapping::getName).collect(Collectors.joining(", ")));
        } catch (IOException | URISyntaxException | ReflectiveOperationException e) {
            throw new IllegalStateException("Could not load the mod", e);
        }
    }

    private static String tomlValue(String toml, String key) {
        Matcher m = Pattern.compile(key + "\\s*=\\s*\"([^\"]*)\"").matcher(toml);
        return m.find() ? m.group(1) : "";
    }

    /** The class-path root that holds META-INF/mods.toml: a folder, or a jar. */
    private static Path root(URI toml) throws IOException {
        if (toml.getScheme().equals("jar")) {
            try {
                FileSystems.newFileSystem(toml, Map.of());
            } catch (FileSystemAlreadyExistsException ignored) {
                // already open
            }
        }
        return Path.of(toml).getParent().getParent();
    }

    private static List<Class<?>> classesUnder(Path root) throws IOException, ClassNotFoundException {
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path p : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                String name = root.relativize(p).toString().replace(p.getFileSystem().getSeparator(), ".");
                // Each class under the root is loaded, though not initialised, to read its
                // annotations; FML finds them by scanning bytecode without loading classes.
                classes.add(Class.forName(name.substring(0, name.length() - 6), false, Launcher.class.getClassLoader()));
            }
        }
        return classes;
    }

    // ── the world ──

    /** Starts a new world: the server, one player at 0.5 64 0.5, and the client; then logs in. */
    public static void newWorld() {
        load();
        server = new MinecraftServer();
        KeyMapping.releaseAll();
        ServerPlayer joined = new ServerPlayer(server.getLevel("overworld"), UUID.randomUUID());
        joined.m_7678_(0.5, 64, 0.5, 0, 0);
        join(joined);
        System.out.println("Player joined at 0.5 64.0 0.5");
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** Adds the player to its level and connects the client with a new LocalPlayer. */
    private static void join(ServerPlayer joined) {
        player = joined;
        joined.m_9236_().m_7967_(joined);
        NetworkRegistry.connect();
        Minecraft mc = Minecraft.m_91087_();
        mc.m_91152_(null);
        mc.f_91073_ = new ClientLevel(joined.m_284548_());
        mc.f_91074_ = new LocalPlayer(mc.f_91073_, joined);
    }

    /**
     * Each step ticks the server and then the client on this thread; in the game the integrated
     * server ticks on its own thread, apart from the client.
     */
    public static void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.tick();
            Minecraft.m_91087_().tick();
        }
    }

    // ── the console ──

    public static void command(String line) {
        String[] a = line.trim().split("\\s+");
        String rest = line.trim().substring(a[0].length()).trim();
        ServerLevel level = player.m_284548_();
        ItemStack held = player.m_21205_();
        switch (a[0]) {
            case "summon" -> {
                EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(a[1]));
                Entity e = type == null ? null : type.m_20615_(level);
                if (e == null) throw new IllegalArgumentException("Cannot summon " + a[1]);
                boolean at = a.length > 4;
                e.m_7678_(at ? d(a[2]) : player.m_20185_(), at ? d(a[3]) : player.m_20186_(), at ? d(a[4]) : player.m_20189_(), 0, 0);
                System.out.println(level.m_7967_(e) ? "Summoned " + describe(e) : "Not added: " + a[1]);
            }
            case "entities" -> level.getEntities().forEach(e -> System.out.println(describe(e)));
            case "tick" -> tick(a.length > 1 ? Integer.parseInt(a[1]) : 1);
            case "attack" -> {
                Entity t = target(a[1]);
                if (!MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(player, t))) {
                    // The damage is the given amount, 1 by default; a player's real attack derives
                    // it from attributes, held item, enchantments and attack cooldown.
                    t.m_6469_(level.m_269111_().playerAttack(player), a.length > 2 ? Float.parseFloat(a[2]) : 1);
                }
            }
            case "interact" -> {
                if (!held.isEmpty() && target(a[1]) instanceof LivingEntity t) {
                    // Only the held item's hook runs; the game first lets the entity handle the
                    // interaction, and tries the item only if that passes.
                    held.m_41720_().m_6880_(held, player, t, InteractionHand.MAIN_HAND);
                }
            }
            case "use" -> {
                // Runs even for an item on cooldown, and the returned stack is ignored; the game
                // refuses items on cooldown and puts the result in the hand.
                if (!held.isEmpty()) held.m_41720_().m_7203_(level, player, InteractionHand.MAIN_HAND);
            }
            case "leftclick" -> MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickEmpty(Minecraft.m_91087_().f_91074_));
            case "damage" -> target(a[1]).m_6469_(level.m_269111_().generic(a.length > 4 ? target(a[4]) : null), Float.parseFloat(a[2]));
            case "die" -> die();
            case "relog" -> relog();
            case "dimension" -> dimension(a[1]);
            case "give" -> give(a[1], a.length > 2 ? Integer.parseInt(a[2]) : 1);
            case "hotbar" -> player.m_150109_().selected = Integer.parseInt(a[1]);
            case "enchant" -> {
                if (held.isEmpty()) throw new IllegalArgumentException("Nothing held");
                CompoundTag enchantment = new CompoundTag();
                enchantment.m_128359_("id", new ResourceLocation(a[1]).toString());
                // Any id and level go straight into the Enchantments tag; vanilla /enchant refuses
                // unknown or incompatible enchantments and levels above the maximum.
                enchantment.m_128376_("lvl", (short) (a.length > 2 ? Integer.parseInt(a[2]) : 1));
                ListTag list = held.getOrCreateTag().m_128437_("Enchantments", 10);
                list.add(enchantment);
                held.m_41783_().m_128365_("Enchantments", list);
            }
            case "inventory" -> {
                Inventory inv = player.m_150109_();
                for (int i = 0; i < inv.m_6643_(); i++) {
                    if (!inv.m_8020_(i).isEmpty()) System.out.println((i == inv.selected ? "*" : " ") + i + ": " + inv.m_8020_(i));
                }
                if (!inv.offhand.isEmpty()) System.out.println(" offhand: " + inv.offhand);
            }
            case "tooltip" -> {
                if (held.isEmpty()) throw new IllegalArgumentException("Nothing held");
                List<Component> lines = new ArrayList<>();
                held.m_41720_().m_7373_(held, level, lines, new TooltipFlag() {});
                System.out.println(held.getHoverName());
                lines.forEach(c -> System.out.println("  " + c.getString()));
            }
            case "creative" -> TABS.getEntries().forEach((id, tab) -> System.out.println(id + " \"" + tab.getDisplayName().getString()
                    + "\": " + tab.getDisplayItems().stream().map(s -> String.valueOf(ForgeRegistries.ITEMS.getKey(s.m_41720_())))
                    .collect(Collectors.joining(", "))));
            case "setblock" -> {
                Block block = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(a[4]));
                if (block == null) throw new IllegalArgumentException("No block " + a[4]);
                level.setBlock(pos(a), new BlockState(block));
            }
            case "useblock" -> {
                BlockState state = level.m_8055_(pos(a));
                if (!state.m_60795_()) {
                    // Only the block's handler runs; the game skips it when a sneaking player
                    // holds an item, and tries the held item when the block passes.
                    state.getBlock().m_6227_(state, level, pos(a), player, InteractionHand.MAIN_HAND, new BlockHitResult(pos(a)));
                }
            }
            case "break" -> {
                BlockState state = level.m_8055_(pos(a));
                level.setBlock(pos(a), BlockState.AIR);
                // Runs for any held item, with no block entity; survival breaking calls the
                // block's will-destroy hook first and calls this only when the held item may
                // harvest the block.
                if (!state.m_60795_()) state.getBlock().m_6240_(level, player, pos(a), state, null, held);
            }
            case "advancement" -> {
                String[] parts = line.trim().split("\\s+", 4);
                String title = parts.length > 3 ? parts[3] : "";
                DisplayInfo display = a[2].equals("none") ? null
                        : new DisplayInfo(Component.m_237113_(title), FrameType.valueOf(a[2].toUpperCase()));
                MinecraftForge.EVENT_BUS.post(new AdvancementEvent.AdvancementEarnEvent(player,
                        new Advancement(new ResourceLocation(a[1]), display)));
            }
            case "key" -> {
                int[] codes = Arrays.stream(a[1].split("\\+")).mapToInt(k -> {
                    Integer code = KEYS.get(k);
                    if (code == null) throw new IllegalArgumentException("No key " + k);
                    return code;
                }).toArray();
                for (int code : codes) {
                    KeyMapping.click(code);
                    KeyMapping.set(code, true);
                }
                tick(a.length > 2 ? Integer.parseInt(a[2]) : 1);
                for (int code : codes) KeyMapping.set(code, false);
            }
            case "screen" -> {
                Screen screen = Minecraft.m_91087_().f_91080_;
                if (screen == null) {
                    System.out.println("No screen");
                    return;
                }
                System.out.println("Screen: " + screen.getTitle().getString());
                screen.m_88315_(new GuiGraphics(), 0, 0, 0);
            }
            case "click" -> {
                Screen screen = Minecraft.m_91087_().f_91080_;
                List<Button> buttons = screen == null ? List.of() : screen.getButtons();
                buttons.stream().filter(b -> b.getLabel().equals(rest)).findFirst()
                        .or(() -> buttons.stream().filter(b -> b.getLabel().contains(rest)).findFirst())
                        .orElseThrow(() -> new IllegalArgumentException("No button " + rest)).onPress();
            }
            case "hud" -> MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(new GuiGraphics()));
            default -> throw new IllegalArgumentException("Unknown command " + a[0]);
        }
    }

    private static double d(String s) { return Double.parseDouble(s); }

    private static BlockPos pos(String[] a) {
        return new BlockPos(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]));
    }

    /** An entity id, "player", or a type id (the nearest of that type to the player). */
    public static Entity target(String s) {
        if (s.equals("player")) return player;
        List<Entity> all = player.m_284548_().getEntities();
        Stream<Entity> found = s.matches("\\d+") ? all.stream().filter(e -> e.getId() == Integer.parseInt(s))
                : all.stream().filter(e -> new ResourceLocation(s).equals(ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_())));
        return found.min(Comparator.comparingDouble(e -> e.m_20270_(player)))
                .orElseThrow(() -> new IllegalArgumentException("No entity " + s));
    }

    public static String describe(Entity e) {
        StringBuilder sb = new StringBuilder().append(e.getId()).append(' ')
                .append(ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_())).append(" \"").append(e.getName()).append('"');
        if (e instanceof LivingEntity l) sb.append(String.format(" hp %.1f/%.1f", l.m_21223_(), l.m_21233_()));
        sb.append(" pos ").append(e.m_20182_()).append(" motion ").append(e.m_20184_());
        if (e.m_20202_() != null) sb.append(" vehicle ").append(e.m_20202_().getId());
        if (e instanceof Mob m && m.m_5448_() != null) sb.append(" target ").append(m.m_5448_().getId());
        if (e instanceof Mob m && m.m_21573_().getTarget() != null) sb.append(" nav ").append(m.m_21573_().getTarget().getId());
        if (e instanceof LivingEntity l && !l.getActiveEffects().isEmpty()) sb.append(" effects ").append(l.getActiveEffects().values());
        if (e instanceof ItemEntity item) sb.append(" item ").append(item.getItem());
        CompoundTag saved = new CompoundTag();
        e.saveData(saved);
        return sb.append(" caps ").append(saved.m_128469_("ForgeCaps")).toString();
    }

    private static void give(String id, int count) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
        if (item == null) throw new IllegalArgumentException("No item " + id);
        for (int left = count; left > 0; left -= item.getMaxStackSize()) {
            // A full inventory stops the command and the rest is not given; vanilla /give drops
            // what does not fit at the player.
            if (!player.m_150109_().m_36054_(new ItemStack(item, Math.min(left, item.getMaxStackSize())))) {
                System.out.println("Inventory full");
                return;
            }
        }
    }

    /** Death, the Clone event, and respawn as a new player at the overworld's spawn. */
    private static void die() {
        ServerPlayer old = player;
        old.die(old.m_269291_().generic(null));
        ServerPlayer respawned = new ServerPlayer(server.getLevel("overworld"), old.m_20148_());
        respawned.m_7678_(0.5, 64, 0.5, 0, 0);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(respawned, old, true));
        join(respawned);
        System.out.println("Player died and respawned");
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(respawned));
    }

    /** The player leaves its vehicle, is saved to NBT, leaves, and is loaded again with its inventory. */
    private static void relog() {
        ServerPlayer old = player;
        // The player comes back on foot; a real logout saves the ridden vehicle with the player
        // and remounts it on login.
        old.m_8127_();
        CompoundTag saved = new CompoundTag();
        old.m_20223_(saved);
        old.m_142687_(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        ServerPlayer loaded = new ServerPlayer(old.m_284548_(), old.m_20148_());
        loaded.m_20258_(saved);
        loaded.m_150109_().replaceWith(old.m_150109_());
        join(loaded);
        System.out.println("Player logged in again");
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(loaded));
    }

    private static void dimension(String name) {
        ServerLevel to = server.getLevel(name);
        if (to == null) throw new IllegalArgumentException("No dimension " + name);
        if (to == player.m_9236_()) return;
        player.m_8127_();
        player.m_9236_().removeEntity(player);
        player.setLevel(to);
        join(player);
        System.out.println("Player moved to " + name);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player));
    }
}
