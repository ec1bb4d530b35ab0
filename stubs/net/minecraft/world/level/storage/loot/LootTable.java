// Plain stand-in for Minecraft.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * A loot table read from data/<ns>/loot_table/<path>.json on the classpath: pools with rolls (a number or uniform),
 * weighted item / empty entries and the set_count function (table, pool or entry level).
 */
public final class LootTable {
    public static final LootTable EMPTY = new LootTable(Identifier.withDefaultNamespace("empty"), new JsonObject());
    private static final Map<Identifier, LootTable> CACHE = new ConcurrentHashMap<>();
    private final Identifier id;
    private final JsonObject json;

    private LootTable(Identifier id, JsonObject json) {
        this.id = id;
        this.json = json;
    }

    /** The table of that key (read once); a missing file gives EMPTY, as a missing table does in the game. */
    public static LootTable byKey(ResourceKey<LootTable> key) {
        return CACHE.computeIfAbsent(key.identifier(), LootTable::load);
    }

    private static LootTable load(Identifier id) {
        String file = "data/" + id.getNamespace() + "/loot_table/" + id.getPath() + ".json";
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl == null) cl = LootTable.class.getClassLoader();
        try (InputStream in = cl.getResourceAsStream(file)) {
            if (in == null) {
                System.err.println("[loot] missing loot table " + id + " (" + file + ")");
                return EMPTY;
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return new LootTable(id, JsonParser.parseReader(reader).getAsJsonObject());
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException("Cannot read loot table " + file, e);
        }
    }

    /** Rolls every pool with the random and returns the stacks made. */
    public List<ItemStack> getRandomItems(RandomSource random) {
        List<ItemStack> out = new ArrayList<>();
        // Conditions on pools, entries and functions are never read here, so every pool rolls and
        // every function applies, while the game tests those conditions first.
        for (JsonElement p : array(json, "pools")) {
            JsonObject pool = p.getAsJsonObject();
            int rolls = number(pool.get("rolls"), random);
            for (int r = 0; r < rolls; r++) {
                JsonObject entry = pick(array(pool, "entries"), random);
                String type = entry == null ? "minecraft:empty" : string(entry, "type", "minecraft:item");
                if (type.equals("minecraft:empty")) continue;
                if (!type.equals("minecraft:item")) throw new IllegalStateException("Loot table " + id + ": unsupported entry type " + type);
                ItemStack stack = new ItemStack(item(string(entry, "name", "")));
                applyFunctions(entry, stack, random);
                applyFunctions(pool, stack, random);
                applyFunctions(json, stack, random);
                // Stacks above their max size are returned whole, while the game's getRandomItems
                // splits them into full stacks; here only fill splits them.
                if (!stack.isEmpty()) out.add(stack);
            }
        }
        return out;
    }

    /** Fills a container from the seed: the rolled stacks go into random empty slots, splitting over-full stacks. */
    public void fill(Container container, long seed) {
        RandomSource random = RandomSource.create(seed);
        List<ItemStack> stacks = new ArrayList<>();
        for (ItemStack stack : getRandomItems(random)) {
            while (stack.getCount() > stack.getMaxStackSize()) stacks.add(stack.split(stack.getMaxStackSize()));
            stacks.add(stack);
        }
        List<Integer> free = new ArrayList<>();
        for (int i = 0; i < container.getContainerSize(); i++) if (container.getItem(i).isEmpty()) free.add(i);
        // After this shuffle each stack takes one free slot and stacks beyond the free slots are
        // dropped, while the game's fill also splits stacks into random smaller piles to spread
        // them over the empty slots.
        for (int i = free.size() - 1; i > 0; i--) {
            int j = random.nextInt(i + 1);
            Integer t = free.get(i);
            free.set(i, free.get(j));
            free.set(j, t);
        }
        for (int i = 0; i < stacks.size() && i < free.size(); i++) container.setItem(free.get(i), stacks.get(i));
        container.setChanged();
    }

    private static JsonObject pick(JsonArray entries, RandomSource random) {
        int total = 0;
        for (JsonElement e : entries) total += weight(e.getAsJsonObject());
        if (total <= 0) return null;
        int roll = random.nextInt(total);
        for (JsonElement e : entries) {
            roll -= weight(e.getAsJsonObject());
            if (roll < 0) return e.getAsJsonObject();
        }
        return null;
    }

    private static int weight(JsonObject entry) { return entry.has("weight") ? entry.get("weight").getAsInt() : 1; }

    private void applyFunctions(JsonObject owner, ItemStack stack, RandomSource random) {
        for (JsonElement f : array(owner, "functions")) {
            JsonObject function = f.getAsJsonObject();
            String type = string(function, "function", "");
            if (!type.equals("minecraft:set_count")) throw new IllegalStateException("Loot table " + id + ": unsupported function " + type);
            int count = number(function.get("count"), random);
            boolean add = function.has("add") && function.get("add").getAsBoolean();
            stack.setCount(Math.max(0, add ? stack.getCount() + count : count));
        }
    }

    private Item item(String name) {
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(name));
        if (item == null) throw new IllegalStateException("Loot table " + id + ": unknown item " + name);
        return item;
    }

    /** A count: a plain number or {type: uniform, min, max} (whole numbers from min to max inclusive). */
    private static int number(JsonElement e, RandomSource random) {
        if (e == null) return 1;
        if (e.isJsonPrimitive()) return e.getAsInt();
        JsonObject o = e.getAsJsonObject();
        String type = string(o, "type", "minecraft:uniform");
        if (!type.equals("minecraft:uniform")) throw new IllegalStateException("Unsupported number provider " + type);
        int min = (int) Math.floor(o.get("min").getAsFloat()), max = (int) Math.floor(o.get("max").getAsFloat());
        return min + random.nextInt(Math.max(1, max - min + 1));
    }

    private static JsonArray array(JsonObject o, String key) { return o.has(key) ? o.getAsJsonArray(key) : new JsonArray(); }
    private static String string(JsonObject o, String key, String fallback) { return o.has(key) ? o.get(key).getAsString() : fallback; }

    @Override public String toString() { return "LootTable[" + id + "]"; }
}
