// Plain stand-in for Curios.
package top.theillusivec4.curios.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.WeakHashMap;
import java.util.function.BiConsumer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

/**
 * Curio inventories. Slot types come from data/<ns>/curios/slots/<type>.json ("size", "operation" SET/ADD/REMOVE)
 * and are given to entity types by data/<ns>/curios/entities/*.json ("entities", "slots").
 */
public final class CuriosApi {
    private static final Map<LivingEntity, ICuriosItemHandler> INVENTORIES = Collections.synchronizedMap(new WeakHashMap<>());
    private static Map<String, Map<String, Integer>> entitySlots;

    private CuriosApi() {}

    /** The wearer's curio slots: players always have an inventory, other entities only when data gives them slots. */
    public static Optional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        Map<String, Integer> slots = getEntitySlots(entity);
        if (slots.isEmpty() && !(entity instanceof Player)) return Optional.empty();
        return Optional.of(INVENTORIES.computeIfAbsent(entity, e -> new ICuriosItemHandler(e, slots)));
    }

    /** Slot type to size for this entity's type. */
    public static Map<String, Integer> getEntitySlots(LivingEntity entity) {
        load();
        Identifier type = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
        return type == null ? Map.of() : entitySlots.getOrDefault(type.toString(), Map.of());
    }

    static {
        // Like Curios' own handler: after each wearer's tick, its worn curios tick and their modifiers stay applied.
        NeoForge.EVENT_BUS.addListener(PlayerTickEvent.Post.class, e -> tick(e.getEntity()));
        NeoForge.EVENT_BUS.addListener(EntityTickEvent.Post.class, e -> {
            if (e.getEntity() instanceof LivingEntity living && !(living instanceof Player)) tick(living);
        });
    }

    private static void tick(LivingEntity entity) {
        ICuriosItemHandler handler = INVENTORIES.get(entity);
        if (handler != null) handler.tick();
    }

    /**
     * Reads the classpath files once per run and caches them, while Curios loads these through
     * data pack reloads, so there a /reload picks up changes.
     */
    private static synchronized void load() {
        if (entitySlots != null) return;
        Map<String, Integer> sizes = new TreeMap<>();
        forEachJson("slots", (id, json) -> {
            int size = json.has("size") ? json.get("size").getAsInt() : 1;
            String op = json.has("operation") ? json.get("operation").getAsString() : "SET";
            boolean replace = json.has("replace") && json.get("replace").getAsBoolean();
            int old = replace ? 0 : sizes.getOrDefault(id.getPath(), 0);
            sizes.put(id.getPath(), switch (op) {
                case "ADD" -> old + size;
                case "REMOVE" -> Math.max(0, old - size);
                default -> replace || !sizes.containsKey(id.getPath()) ? size : Math.max(old, size);
            });
        });
        Map<String, Map<String, Integer>> byEntity = new LinkedHashMap<>();
        forEachJson("entities", (id, json) -> {
            for (JsonElement entity : json.getAsJsonArray("entities")) {
                String type = Identifier.parse(entity.getAsString()).toString();
                Map<String, Integer> slots = byEntity.computeIfAbsent(type, k -> new LinkedHashMap<>());
                if (json.has("replace") && json.get("replace").getAsBoolean()) slots.clear();
                for (JsonElement slot : json.getAsJsonArray("slots")) {
                    String name = slot.getAsString();
                    Integer size = sizes.get(name);
                    if (size == null) throw new IllegalStateException("Curios entity file " + id + " names unknown slot type " + name);
                    slots.put(name, size);
                }
            }
        });
        entitySlots = byEntity;
    }

    /** Every data/<ns>/curios/<kind>/<name>.json on the classpath, in name order, keyed ns:name. */
    private static void forEachJson(String kind, BiConsumer<Identifier, JsonObject> action) {
        Map<Identifier, URL> files = new TreeMap<>();
        try {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            if (cl == null) cl = CuriosApi.class.getClassLoader();
            for (URL root : Collections.list(cl.getResources("data"))) {
                if (root.getProtocol().equals("file")) {
                    Path data = Paths.get(root.toURI());
                    try (Stream<Path> walk = Files.walk(data)) {
                        walk.filter(Files::isRegularFile).forEach(p -> add(files, kind, data.relativize(p).toString().replace('\\', '/'), p));
                    }
                } else if (root.getProtocol().equals("jar")) {
                    JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile();
                    for (JarEntry entry : Collections.list(jar.entries()))
                        if (entry.getName().startsWith("data/") && !entry.isDirectory())
                            add(files, kind, entry.getName().substring(5), new URL("jar:" + root.toString().substring(4, root.toString().indexOf("!/") + 2) + entry.getName()));
                }
            }
            for (Map.Entry<Identifier, URL> file : files.entrySet()) {
                try (InputStream in = file.getValue().openStream(); Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    action.accept(file.getKey(), JsonParser.parseReader(reader).getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    /** relative is "<ns>/curios/<kind>/<name>.json". */
    private static void add(Map<Identifier, URL> files, String kind, String relative, Object where) {
        String[] parts = relative.split("/", 4);
        if (parts.length != 4 || !parts[1].equals("curios") || !parts[2].equals(kind) || !parts[3].endsWith(".json")) return;
        try {
            URL url = where instanceof Path p ? p.toUri().toURL() : (URL) where;
            files.put(Identifier.fromNamespaceAndPath(parts[0], parts[3].substring(0, parts[3].length() - 5)), url);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
