// Plain stand-in host: loads the mod, registers its content, runs an integrated server and client tick by tick, with a console.
package host;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import mezz.jei.api.JeiPlugin;
import mezz.jei.library.JeiRunner;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.EventBus;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Loading and registering happen once per JVM ({@link #load()}); {@link #start} then runs a fresh server (overworld, one
 * operator player) plus the client, ticked only by {@link #tick}. Everything a player does goes through these methods.
 */
public final class Host {
    /** World settings: seed, the single biome of the flat world (e.g. "minecraft:desert"), and the folder for config files. */
    public record Settings(long seed, String biome, Path runFolder) {
        public static Settings defaults() { return new Settings(20261212L, "minecraft:plains", Path.of("run")); }
    }

    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static final IEventBus MOD_BUS = new EventBus("mod");
    private static final List<String> REPORT = new ArrayList<>();
    private static final List<String> PROBLEMS = new ArrayList<>();
    private static final Map<String, ModContainer> CONTAINERS = new LinkedHashMap<>();
    private static boolean loaded;
    private static boolean console;
    private static Host current;

    private final Settings settings;
    private final MinecraftServer server;
    private final List<String> earlierLines = new ArrayList<>();
    private ServerPlayer player;
    private final Map<Path, ModConfig> configs = new LinkedHashMap<>();

    // ---------------------------------------------------------------- load and register (once per JVM)

    /** Reads the mods.toml, constructs each @Mod class, wires @EventBusSubscriber classes, then registers everything. Idempotent. */
    public static synchronized void load() {
        if (loaded) return;
        loaded = true;
        URL toml = Host.class.getClassLoader().getResource(MODS_TOML);
        if (toml == null) throw new IllegalStateException("No " + MODS_TOML + " on the classpath: the mod's resources are missing");
        List<String> modIds = readModIds(toml);
        Path root = classpathRoot(toml);
        Scan scan = scan(root);
        for (String modId : modIds) {
            ModContainer container = new ModContainer(modId, MOD_BUS);
            CONTAINERS.put(modId, container);
            Class<?> modClass = null;
            for (String name : scan.mods) {
                Class<?> c = loadClass(name);
                if (c != null && c.isAnnotationPresent(Mod.class) && c.getAnnotation(Mod.class).value().equals(modId)) modClass = c;
            }
            if (modClass == null) {
                problem("No class annotated @Mod(\"" + modId + "\") was found under " + root);
            } else {
                construct(modClass, container);
            }
            for (String name : scan.subscribers) subscribe(name, modId);
        }
        register(scan.jeiPlugins);
    }

    private static List<String> readModIds(URL toml) {
        try (InputStream in = toml.openStream()) {
            CommentedConfig cfg = new TomlParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
            List<Config> mods = cfg.get("mods");
            if (mods == null || mods.isEmpty()) throw new IllegalStateException(MODS_TOML + " has no [[mods]] entry");
            List<String> ids = new ArrayList<>();
            for (Config mod : mods) {
                String id = mod.get("modId");
                if (id == null) throw new IllegalStateException(MODS_TOML + ": a [[mods]] entry has no modId");
                ids.add(id);
                REPORT.add("mod " + id + " " + mod.getOrElse("version", "?") + " (" + mod.getOrElse("displayName", id) + ")");
            }
            return ids;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Path classpathRoot(URL toml) {
        try {
            String s = toml.toString();
            if (s.startsWith("jar:")) {
                Path jar = Path.of(new java.net.URI(s.substring(4, s.indexOf("!/"))));
                FileSystem fs = FileSystems.newFileSystem(jar, (ClassLoader) null);
                return fs.getPath("/");
            }
            return Path.of(toml.toURI()).getParent().getParent();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read the classpath root of " + toml, e);
        }
    }

    private record Scan(List<String> mods, List<String> subscribers, List<String> jeiPlugins) {}

    /** Finds class files that name the @Mod, @EventBusSubscriber or @JeiPlugin annotation, without loading every class. */
    private static Scan scan(Path root) {
        Scan scan = new Scan(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class")).sorted()::iterator) {
                String bytes = new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1);
                String rel = root.relativize(file).toString().replace('\\', '/');
                String name = rel.substring(0, rel.length() - ".class".length()).replace('/', '.');
                if (name.startsWith("host.") || name.startsWith("net.neoforged.") || name.startsWith("mezz.")) continue;
                if (bytes.contains("Lnet/neoforged/fml/common/Mod;")) scan.mods.add(name);
                if (bytes.contains("Lnet/neoforged/fml/common/EventBusSubscriber;")) scan.subscribers.add(name);
                if (bytes.contains("Lmezz/jei/api/JeiPlugin;")) scan.jeiPlugins.add(name);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return scan;
    }

    private static Class<?> loadClass(String name) {
        try {
            return Class.forName(name, true, Host.class.getClassLoader());
        } catch (ClassNotFoundException | LinkageError e) {
            problem("Class " + name + " failed to load: " + describe(e));
            return null;
        }
    }

    private static void construct(Class<?> modClass, ModContainer container) {
        Map<Class<?>, Object> available = Map.of(IEventBus.class, MOD_BUS, ModContainer.class, container, Dist.class, Dist.CLIENT);
        for (Constructor<?> ctor : modClass.getDeclaredConstructors()) {
            Object[] args = new Object[ctor.getParameterCount()];
            boolean ok = true;
            for (int i = 0; i < args.length; i++) {
                args[i] = available.get(ctor.getParameterTypes()[i]);
                ok &= args[i] != null;
            }
            if (!ok) continue;
            try {
                ctor.setAccessible(true);
                ctor.newInstance(args);
                REPORT.add("constructed " + modClass.getName());
            } catch (InvocationTargetException e) {
                problem("Constructing " + modClass.getName() + " failed: " + describe(e.getCause()));
            } catch (ReflectiveOperationException | LinkageError e) {
                problem("Constructing " + modClass.getName() + " failed: " + describe(e));
            }
            return;
        }
        problem(modClass.getName() + " has no constructor taking (IEventBus, ModContainer, Dist) arguments");
    }

    /** Adds each static @SubscribeEvent method to the mod bus (IModBusEvent) or the game bus. Client subscribers load too. */
    @SuppressWarnings("unchecked")
    private static void subscribe(String className, String modId) {
        Class<?> c = loadClass(className);
        if (c == null) return;
        EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
        // Subscribers whose value lists only Dist.DEDICATED_SERVER are wired here too, even though
        // constructors receive Dist.CLIENT; FML skips subscribers whose value excludes the running
        // dist.
        if (sub == null || !(sub.modid().isEmpty() || sub.modid().equals(modId))) return;
        try {
            List<String> names = new ArrayList<>();
            for (Method m : c.getDeclaredMethods()) {
                SubscribeEvent se = m.getAnnotation(SubscribeEvent.class);
                if (se == null) continue;
                if (!Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                    problem(c.getName() + "." + m.getName() + " must be static and take one event");
                    continue;
                }
                Class<? extends Event> type = (Class<? extends Event>) m.getParameterTypes()[0];
                IEventBus bus = IModBusEvent.class.isAssignableFrom(type) ? MOD_BUS : NeoForge.EVENT_BUS;
                m.setAccessible(true);
                bus.addListener(se.priority(), se.receiveCanceled(), type, e -> invoke(m, e));
                names.add(m.getName() + "(" + type.getName().substring(type.getName().lastIndexOf('.') + 1).replace('$', '.') + (bus == MOD_BUS ? ", mod bus)" : ")"));
            }
            REPORT.add("subscriber " + c.getName() + (List.of(sub.value()).contains(Dist.DEDICATED_SERVER) ? "" : " [client]") + ": " + String.join(", ", names));
        } catch (LinkageError e) {
            problem("Subscriber " + c.getName() + " failed to load: " + describe(e));
        }
    }

    private static void invoke(Method m, Event e) {
        try {
            m.invoke(null, e);
        } catch (InvocationTargetException ex) {
            if (ex.getCause() instanceof RuntimeException r) throw r;
            if (ex.getCause() instanceof Error err) throw err;
            throw new RuntimeException(ex.getCause());
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** Step 2: registers (blocks, items, then the rest), attributes, payloads, creative tabs, client registrations, JEI plugins. */
    private static void register(List<String> jeiPlugins) {
        List<ResourceKey<? extends Registry<?>>> keys = new ArrayList<>(List.of(Registries.BLOCK, Registries.ITEM));
        for (DeferredRegister<?> r : DeferredRegister.attached()) if (!keys.contains(r.getRegistryKey())) keys.add(r.getRegistryKey());
        for (ResourceKey<? extends Registry<?>> key : keys) {
            try {
                MOD_BUS.post(new RegisterEvent(key));
            } catch (RuntimeException | LinkageError e) {
                problem("Registering " + key.identifier() + " failed: " + describe(e));
            }
            int count = 0;
            for (DeferredRegister<?> r : DeferredRegister.attached())
                if (r.getRegistryKey() == key) count += (int) r.getEntries().stream().filter(h -> h.isBound()).count();
            if (count > 0) REPORT.add("registered " + count + " " + key.identifier().getPath());
        }
        step("entity attributes", () -> MOD_BUS.post(new EntityAttributeCreationEvent(DefaultAttributes.SUPPLIERS)));
        step("payload handlers", () -> MOD_BUS.post(new RegisterPayloadHandlersEvent()));
        step("creative tabs", () -> {
            for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
                tab.buildContents(new CreativeModeTab.ItemDisplayParameters(true));
                REPORT.add("creative tab " + BuiltInRegistries.CREATIVE_MODE_TAB.getKey(tab) + ": " + tab.getDisplayItems().size() + " items");
            }
        });
        step("client registrations", () -> Minecraft.getInstance().registerClient(MOD_BUS));
        for (String name : jeiPlugins) {
            Class<?> c = loadClass(name);
            if (c != null && c.isAnnotationPresent(JeiPlugin.class)) step("JEI plugin " + name, () -> {
                JeiRunner.run(c);
                REPORT.add("JEI plugin " + name + ": " + JeiRunner.categories().size() + " categories");
            });
        }
    }

    private static void step(String what, Runnable action) {
        try {
            action.run();
        } catch (RuntimeException | LinkageError e) {
            problem(what + " failed: " + describe(e));
        }
    }

    private static void problem(String text) {
        PROBLEMS.add(text);
        if (!console) System.err.println("[host] PROBLEM: " + text);
    }

    private static String describe(Throwable e) {
        Throwable t = e;
        while ((t instanceof ExceptionInInitializerError || t instanceof InvocationTargetException) && t.getCause() != null) t = t.getCause();
        StackTraceElement at = null;
        for (StackTraceElement el : t.getStackTrace()) if (el.getClassName().startsWith("com.example")) { at = el; break; }
        return t + (at != null ? " at " + at : "");
    }

    /** What loaded: the mod, its subscribers, registry counts, tabs, plugins. */
    public static List<String> report() { return List.copyOf(REPORT); }

    /** Every class or step that failed to load or register (empty when the whole mod loaded). */
    public static List<String> problems() { return List.copyOf(PROBLEMS); }

    public static IEventBus modBus() { return MOD_BUS; }

    // ---------------------------------------------------------------- server and player

    private Host(Settings settings) {
        this.settings = settings;
        for (ModContainer container : CONTAINERS.values())
            for (ModConfig config : container.getConfigs())
                configs.put(settings.runFolder().resolve(config.type() == ModConfig.Type.SERVER ? "serverconfig" : "config").resolve(config.fileName()), config);
        for (Path file : configFiles()) configs.get(file).spec().load(file);
        this.server = new MinecraftServer(settings.seed(), ResourceKey.create(Registries.BIOME, Identifier.parse(settings.biome())));
        ServerLevel level = server.overworld();
        BlockPos spawn = level.getRespawnData().pos();
        this.player = new ServerPlayer(server, level, "Player");
        player.snapTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, 0.0F, 0.0F);
        server.getPlayerList().op(player);
        Minecraft.getInstance().connect(player);
        server.getPlayerList().placeNewPlayer(player);
    }

    /** Loads the mod if needed, stops the previous server, and starts a new one with the config read from the run folder. */
    public static synchronized Host start(Settings settings) {
        load();
        if (current != null) current.stop();
        current = new Host(settings);
        return current;
    }

    public static Host start() { return start(Settings.defaults()); }

    public void stop() {
        Minecraft.getInstance().disconnect();
        server.stopServer();
        if (current == this) current = null;
    }

    /** The config files of this run (server configs under serverconfig/, others under config/), read at start. */
    public List<Path> configFiles() { return List.copyOf(configs.keySet()); }

    public Settings settings() { return settings; }
    public MinecraftServer server() { return server; }
    public ServerLevel overworld() { return server.overworld(); }
    public ServerPlayer player() { return player; }
    public Minecraft client() { return Minecraft.getInstance(); }

    /** One game tick of the server, then one client tick. */
    public void tick(int n) {
        // Server and client advance in lock step on the calling thread, one server tick then one
        // client tick per loop, whereas the game runs its integrated server on its own thread.
        for (int i = 0; i < n; i++) {
            server.tickServer();
            Minecraft.getInstance().tick();
        }
    }

    /** Every line the player has seen so far (also before a respawn), as "kind: text" (system, overlay, title, subtitle, bossbar ...). */
    public List<String> lines() {
        List<String> all = new ArrayList<>(earlierLines);
        all.addAll(player.seenLines());
        return all;
    }

    /** The death screen's respawn button: a new player at spawn (PlayerEvent.Clone), the client follows it. */
    public ServerPlayer respawn() {
        if (!player.isDeadOrDying() && !player.isRemoved()) throw new IllegalStateException("The player is alive");
        earlierLines.addAll(player.seenLines());
        player = server.getPlayerList().respawn(player);
        Minecraft.getInstance().connect(player);
        return player;
    }

    /** The player leaves and joins again: its saved data (persistent data, inventory, position) is read into a new player, PlayerLoggedInEvent fires. */
    public ServerPlayer relog() {
        ServerPlayer old = player;
        earlierLines.addAll(old.seenLines());
        Minecraft.getInstance().disconnect();
        server.getPlayerList().remove(old);
        player = new ServerPlayer(server, overworld(), old.getName().getString());
        player.setUUID(old.getUUID());
        player.snapTo(old.getX(), old.getY(), old.getZ(), old.getYRot(), old.getXRot());
        // Only the UUID, position and rotation, persistent data and inventory slots carry over to
        // the new player; a vanilla relog reads the whole saved player back, health, experience
        // and effects included.
        player.getPersistentData().merge(old.getPersistentData());
        for (int i = 0; i < old.getInventory().getContainerSize(); i++) player.getInventory().setItem(i, old.getInventory().getItem(i).copy());
        Minecraft.getInstance().connect(player);
        server.getPlayerList().placeNewPlayer(player);
        return player;
    }

    public void setOperator(boolean op) {
        if (op) server.getPlayerList().op(player); else server.getPlayerList().deop(player);
    }

    /** Runs a line typed by the player (leading '/' optional) and returns the lines the player saw because of it. */
    public List<String> command(String line) {
        int before = lines().size();
        String cmd = line.startsWith("/") ? line.substring(1).trim() : line.trim();
        String[] w = cmd.split(" +");
        boolean op = server.getPlayerList().isOp(player);
        if (op && w[0].equals("tick") && w.length >= 2 && w[1].equals("step")) tickCommand(w);
        else if (op && w[0].equals("give")) give(w);
        else if (op && w[0].equals("summon")) summon(w);
        else server.getCommands().performPrefixedCommand(CommandSourceStack.forPlayer(player, op ? 4 : 0), cmd);
        List<String> all = lines();
        return List.copyOf(all.subList(before, all.size()));
    }

    /** Runs a command as the server console; returns its replies ("success: ..." / "failure: ..."). */
    public List<String> consoleCommand(String line) {
        CommandSourceStack console = CommandSourceStack.console();
        server.getCommands().performPrefixedCommand(console, line);
        return List.copyOf(console.output());
    }

    private void reply(String text) { player.sendSystemMessage(Component.literal(text)); }

    private void tickCommand(String[] w) {
        int n = 1;
        if (w.length > 2) {
            try { n = Integer.parseInt(w[2]); } catch (NumberFormatException e) { reply("Invalid integer '" + w[2] + "'"); return; }
        }
        if (n < 1) { reply("Integer must not be less than 1, found " + n); return; }
        reply("Stepping " + n + " tick(s)");
        tick(n);
    }

    /** give <@s|@p|name> <item> [count] */
    private void give(String[] w) {
        if (w.length < 3) { reply("Usage: /give <player> <item> [count]"); return; }
        // Only @s, @p or the one player's own name are accepted as the target here; vanilla /give
        // takes any entity selector and can give to several players.
        if (!(w[1].equals("@s") || w[1].equals("@p") || w[1].equals(player.getName().getString()))) { reply("No player was found"); return; }
        Identifier id = Identifier.tryParse(w[2]);
        Item item = id == null ? null : BuiltInRegistries.ITEM.getValue(id);
        if (item == null) { reply("Unknown item '" + w[2] + "'"); return; }
        int count;
        try { count = w.length > 3 ? Integer.parseInt(w[3]) : 1; } catch (NumberFormatException e) { reply("Invalid integer '" + w[3] + "'"); return; }
        // No upper bound is checked here, so "give @s minecraft:dirt 100000" fills the inventory
        // and drops the rest; vanilla /give refuses a count above 100 times the item's max stack
        // size.
        if (count < 1) { reply("Integer must not be less than 1, found " + count); return; }
        ItemStack stack = new ItemStack(item, count);
        String name = stack.getHoverName().getString();
        int left = count;
        while (left > 0) {
            ItemStack part = new ItemStack(item, Math.min(left, stack.getMaxStackSize()));
            left -= part.getCount();
            if (!player.getInventory().add(part) && !part.isEmpty()) player.drop(part, false);
        }
        reply("Gave " + count + " [" + name + "] to " + player.getName().getString());
    }

    /** summon <entity> [x y z] (numbers or ~ relative to the player) */
    private void summon(String[] w) {
        if (w.length < 2) { reply("Usage: /summon <entity> [x y z]"); return; }
        Identifier id = Identifier.tryParse(w[1]);
        EntityType<?> type = id == null ? null : BuiltInRegistries.ENTITY_TYPE.getValue(id);
        if (type == null) { reply("Unknown entity '" + w[1] + "'"); return; }
        double[] pos = {player.getX(), player.getY(), player.getZ()};
        if (w.length >= 5) {
            for (int i = 0; i < 3; i++) {
                // Only absolute numbers and ~ offsets are read, so "~2" adds 2 to the player's
                // coordinate and a bare "~" adds 0; vanilla also accepts ^ local coordinates,
                // which here fail to parse and give "Invalid position".
                String s = w[2 + i];
                try {
                    pos[i] = s.startsWith("~") ? pos[i] + (s.length() > 1 ? Double.parseDouble(s.substring(1)) : 0) : Double.parseDouble(s);
                } catch (NumberFormatException e) { reply("Invalid position '" + s + "'"); return; }
            }
        } else if (w.length > 2) { reply("Incomplete position"); return; }
        ServerLevel level = overworld();
        Entity e = type.create(level, EntitySpawnReason.COMMAND);
        if (e == null) { reply("Unable to summon entity"); return; }
        e.snapTo(pos[0], pos[1], pos[2], e.getYRot(), e.getXRot());
        if (e instanceof Mob mob) mob.finalizeSpawn(level, level.getCurrentDifficultyAt(BlockPos.containing(pos[0], pos[1], pos[2])), EntitySpawnReason.COMMAND, null);
        if (!level.addFreshEntity(e)) { reply("Unable to summon entity"); return; }
        reply("Summoned new " + e.getName().getString());
    }

    // ---------------------------------------------------------------- what a player does with hands

    /** Uses the item in the hand (right-click in the air). */
    public InteractionResult useItem(InteractionHand hand) {
        // No PlayerInteractEvent.RightClickItem is posted before the use here, although NeoForge
        // posts one for a right-click in the air and lets a cancel stop the use.
        ItemStack stack = player.getItemInHand(hand);
        if (stack.isEmpty() || player.getCooldowns().isOnCooldown(stack)) return InteractionResult.PASS;
        return stack.use(overworld(), player, hand);
    }

    /** Right-clicks the face of a block: RightClickBlock (cancel returns its result), the block's use with the item, then without it, then the item's useOn. */
    public InteractionResult useItemOn(BlockPos pos, Direction face, InteractionHand hand) {
        ServerLevel level = overworld();
        PlayerInteractEvent.RightClickBlock event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, pos));
        if (event.isCanceled()) return event.getCancellationResult();
        ItemStack stack = player.getItemInHand(hand);
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos).add(face.getStepX() * 0.5, face.getStepY() * 0.5, face.getStepZ() * 0.5), face, pos, false);
        BlockState state = level.getBlockState(pos);
        boolean bypass = player.isSecondaryUseActive() && !(player.getMainHandItem().isEmpty() && player.getOffhandItem().isEmpty());
        if (!bypass) {
            InteractionResult r = state.useItemOn(stack, level, player, hand, hit);
            if (r.consumesAction()) return r;
            if (r == InteractionResult.TRY_WITH_EMPTY_HAND && hand == InteractionHand.MAIN_HAND) {
                r = state.useWithoutItem(level, player, hit);
                if (r.consumesAction()) return r;
            }
        }
        if (stack.isEmpty() || player.getCooldowns().isOnCooldown(stack)) return InteractionResult.PASS;
        return stack.useOn(new UseOnContext(player, hand, hit));
    }

    /** Lets go of the use key after useItem started using an item over time (a bow's draw). */
    public void releaseUseItem() { player.releaseUsingItem(); }

    public void attack(Entity target) { player.attack(target); }

    /** Breaks a block as the player: BreakBlockEvent (cancel keeps it), then removal, drops when the tool may harvest, tool wear. */
    public boolean breakBlock(BlockPos pos) {
        ServerLevel level = overworld();
        BlockState state = level.getBlockState(pos);
        if (state.isAir() || state.getDestroySpeed(level, pos) < 0) return false;
        if (NeoForge.EVENT_BUS.post(new BreakBlockEvent(level, pos, player)).isCanceled()) return false;
        ItemStack tool = player.getMainHandItem();
        boolean creative = player.getAbilities().instabuild;
        BlockEntity be = level.getBlockEntity(pos);
        List<ItemStack> drops = !creative && (!state.requiresCorrectToolForDrops() || tool.isCorrectToolForDrops(state))
                ? Block.getDrops(state, level, pos, be, player, tool) : List.of();
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        for (ItemStack d : drops) Block.popResource(level, pos, d);
        // The tool wears by 1 for every broken block here, zero-hardness ones included; in vanilla
        // a tool's component sets the cost per block and spends nothing on blocks with zero
        // destroy speed.
        if (!creative && !tool.isEmpty()) tool.hurtAndBreak(1, player, EquipmentSlot.MAINHAND);
        return true;
    }

    // ---------------------------------------------------------------- the client: screen, frame, mouse, keys

    public Screen screen() { return client().gui.screen(); }
    /** Draws the open screen now and returns what it drew. */
    public List<GuiGraphicsExtractor.Draw> frame() { return client().render(); }
    public List<GuiGraphicsExtractor.Draw> lastFrame() { return client().lastFrame(); }
    public void windowSize(int width, int height) { client().setWindowSize(width, height); }
    public void moveMouse(double x, double y) { client().moveMouse(x, y); }
    public boolean click(double x, double y, int button) { return client().click(x, y, button); }
    public boolean scroll(double x, double y, double amount) { return client().scroll(x, y, amount); }
    public boolean pressEscape() { return client().pressEscape(); }
    /** Holds a key mapping down (by its name, e.g. "key.jump"), runs one tick so the client sees it, and lets it go. */
    public void pressKey(String mapping) {
        client().pressKey(mapping);
        tick(1);
        client().releaseKey(mapping);
    }

    /** Host step 9: places the mod's structures in the given chunk area as the structure sets say; returns how many were placed. */
    public int generateArea(int minChunkX, int minChunkZ, int maxChunkX, int maxChunkZ) {
        return overworld().generateArea(minChunkX, minChunkZ, maxChunkX, maxChunkZ);
    }

    // ---------------------------------------------------------------- console

    public static void main(String[] args) throws IOException {
        Settings s = Settings.defaults();
        long seed = s.seed();
        String biome = s.biome();
        Path run = s.runFolder();
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--seed" -> seed = Long.parseLong(args[i + 1]);
                case "--biome" -> biome = args[i + 1];
                case "--run" -> run = Path.of(args[i + 1]);
                default -> throw new IllegalArgumentException("Unknown option " + args[i] + " (use --seed N --biome id --run folder)");
            }
        }
        console = true;
        load();
        REPORT.forEach(line -> System.out.println("[host] " + line));
        PROBLEMS.forEach(line -> System.out.println("[host] PROBLEM: " + line));
        Host host = start(new Settings(seed, biome, run));
        for (Path file : host.configFiles()) System.out.println("[host] config " + file.toAbsolutePath().normalize());
        System.out.println("[host] " + host.player.getName().getString() + " (operator, survival) joined at " + host.player.blockPosition() + "; seed " + seed + ", biome " + biome);
        System.out.println("[host] type commands as the player, e.g. /dungeon entrance desert ruined, /tick step 20, /give @s minecraft:diamond 3, /summon minecraft:zombie ~2 ~ ~");
        int shown = 0;
        boolean prompt = System.console() != null;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        while (true) {
            List<String> seen = host.lines();
            for (; shown < seen.size(); shown++) System.out.println(seen.get(shown));
            if (prompt) System.out.print("> ");
            System.out.flush();
            String line = in.readLine();
            if (line == null) break;
            if (line.isBlank()) continue;
            try {
                host.command(line.trim());
                if (host.player.isDeadOrDying()) {
                    for (List<String> l = host.lines(); shown < l.size(); shown++) System.out.println(l.get(shown));
                    System.out.println("[host] the player died and respawns at " + host.respawn().blockPosition());
                }
            } catch (RuntimeException e) {
                System.out.println("[host] error: " + describe(e));
            }
        }
        if (prompt) System.out.println();
        host.stop();
        System.out.println("[host] stopped");
    }
}
