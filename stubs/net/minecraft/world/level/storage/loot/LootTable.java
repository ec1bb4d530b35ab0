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
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * A loot table read from data/<ns>/loot_table/<path>.json on the classpath: pools with rolls (a number or
 * uniform/constant/binomial), weighted item / empty / loot_table entries, random_chance conditions, and the functions
 * set_count and set_damage (table, pool or entry level).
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

    public Identifier getId() { return id; }

    /** Rolls every pool once with the random and returns the stacks made. */
    public List<ItemStack> getRandomItems(RandomSource random) {
        List<ItemStack> out = new ArrayList<>();
        for (JsonElement p : array(json, "pools")) {
            JsonObject pool = p.getAsJsonObject();
            if (!conditionsPass(pool, random)) continue;
            int rolls = number(pool.get("rolls"), random, 1);
            for (int r = 0; r < rolls; r++) {
                JsonObject entry = pick(array(pool, "entries"), random);
                if (entry == null) continue;
                List<ItemStack> made = new ArrayList<>();
                String type = string(entry, "type", "minecraft:item");
                if (type.equals("minecraft:item")) made.add(new ItemStack(item(string(entry, "name", ""))));
                else if (type.equals("minecraft:loot_table")) made.addAll(byKey(ResourceKey.create(Registries.LOOT_TABLE, Identifier.parse(string(entry, "value", "")))).getRandomItems(random));
                else if (!type.equals("minecraft:empty")) throw new IllegalStateException("Loot table " + id + ": unsupported entry type " + type);
                for (ItemStack stack : made) {
                    applyFunctions(entry, stack, random);
                    applyFunctions(pool, stack, random);
                    applyFunctions(json, stack, random);
                    if (!stack.isEmpty()) out.add(stack);
                }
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
        for (int i = free.size() - 1; i > 0; i--) {
            int j = random.nextInt(i + 1);
            Integer t = free.get(i);
            free.set(i, free.get(j));
            free.set(j, t);
        }
        for (int i = 0; i < stacks.size() && i < free.size(); i++) container.setItem(free.get(i), stacks.get(i));
        container.setChanged();
    }

    private JsonObject pick(JsonArray entries, RandomSource random) {
        List<JsonObject> candidates = new ArrayList<>();
        int total = 0;
        for (JsonElement e : entries) {
            JsonObject entry = e.getAsJsonObject();
            if (!conditionsPass(entry, random)) continue;
            candidates.add(entry);
            total += entry.has("weight") ? entry.get("weight").getAsInt() : 1;
        }
        if (total <= 0) return null;
        int roll = random.nextInt(total);
        for (JsonObject entry : candidates) {
            roll -= entry.has("weight") ? entry.get("weight").getAsInt() : 1;
            if (roll < 0) return entry;
        }
        return null;
    }

    private boolean conditionsPass(JsonObject owner, RandomSource random) {
        for (JsonElement c : array(owner, "conditions")) {
            JsonObject condition = c.getAsJsonObject();
            String type = string(condition, "condition", "");
            if (type.equals("minecraft:random_chance")) {
                if (random.nextFloat() >= condition.get("chance").getAsFloat()) return false;
            } else {
                throw new IllegalStateException("Loot table " + id + ": unsupported condition " + type);
            }
        }
        return true;
    }

    private void applyFunctions(JsonObject owner, ItemStack stack, RandomSource random) {
        for (JsonElement f : array(owner, "functions")) {
            JsonObject function = f.getAsJsonObject();
            if (!conditionsPass(function, random)) continue;
            String type = string(function, "function", "");
            switch (type) {
                case "minecraft:set_count" -> {
                    int count = number(function.get("count"), random, 1);
                    boolean add = function.has("add") && function.get("add").getAsBoolean();
                    stack.setCount(Math.max(0, add ? stack.getCount() + count : count));
                }
                case "minecraft:set_damage" -> {
                    if (stack.isDamageableItem()) {
                        float remaining = decimal(function.get("damage"), random);
                        stack.setDamageValue(Math.round((1.0F - remaining) * stack.getMaxDamage()));
                    }
                }
                default -> throw new IllegalStateException("Loot table " + id + ": unsupported function " + type);
            }
        }
    }

    private Item item(String name) {
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(name));
        if (item == null) throw new IllegalStateException("Loot table " + id + ": unknown item " + name);
        return item;
    }

    private static int number(JsonElement e, RandomSource random, int fallback) {
        if (e == null) return fallback;
        return Math.round(decimal(e, random));
    }

    /** A number provider: a plain number, {type: constant, value}, {type: uniform, min, max} or {type: binomial, n, p}. */
    private static float decimal(JsonElement e, RandomSource random) {
        if (e.isJsonPrimitive()) return e.getAsFloat();
        JsonObject o = e.getAsJsonObject();
        String type = string(o, "type", "minecraft:uniform");
        return switch (type) {
            case "minecraft:constant" -> o.get("value").getAsFloat();
            case "minecraft:uniform" -> {
                float min = decimal(o.get("min"), random), max = decimal(o.get("max"), random);
                boolean whole = o.get("min").isJsonPrimitive() && o.get("max").isJsonPrimitive()
                        && o.get("min").getAsFloat() == Math.floor(o.get("min").getAsFloat()) && o.get("max").getAsFloat() == Math.floor(o.get("max").getAsFloat());
                yield whole ? (int) min + random.nextInt((int) max - (int) min + 1) : min + random.nextFloat() * (max - min);
            }
            case "minecraft:binomial" -> {
                int n = Math.round(decimal(o.get("n"), random)), hits = 0;
                float p = decimal(o.get("p"), random);
                for (int i = 0; i < n; i++) if (random.nextFloat() < p) hits++;
                yield hits;
            }
            default -> throw new IllegalStateException("Unsupported number provider " + type);
        };
    }

    private static JsonArray array(JsonObject o, String key) { return o.has(key) ? o.getAsJsonArray(key) : new JsonArray(); }
    private static String string(JsonObject o, String key, String fallback) { return o.has(key) ? o.get(key).getAsString() : fallback; }

    @Override public String toString() { return "LootTable[" + id + "]"; }
}
