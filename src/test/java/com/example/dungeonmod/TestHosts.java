package com.example.dungeonmod;

import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Host;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;

/** Setup shared by the tests: a host started with config values, and what its player holds and sees. */
public final class TestHosts {
    private TestHosts() {}

    /** Starts a host on the run folder; given "section.key", "value" pairs, starts once to write the config file, sets them and starts again. */
    public static Host start(Path run, long seed, String biome, String... pairs) {
        Host h = Host.start(new Host.Settings(seed, biome, run));
        // With no pairs, the first host is returned still running.
        if (pairs.length == 0) return h;
        h.stop();
        try {
            Path file = run.resolve("serverconfig/dungeon_descent-server.toml");
            List<String> lines = new ArrayList<>(Files.readAllLines(file));
            for (int i = 0; i < pairs.length; i += 2) {
                // The last dot splits section from key, so "a.b.key" means section [a.b], key
                // "key". A name with no dot throws here.
                int dot = pairs[i].lastIndexOf('.');
                // The key is matched together with " = ", so a key that is a prefix of another key
                // is not mistaken for it.
                String section = "[" + pairs[i].substring(0, dot) + "]", key = pairs[i].substring(dot + 1) + " = ";
                boolean in = false, found = false;
                for (int l = 0; l < lines.size() && !found; l++) {
                    String line = lines.get(l), t = line.strip();
                    // Any header line switches the section, so only lines inside the exact section
                    // can match.
                    if (t.startsWith("[")) in = t.equals(section);
                    else if (in && t.startsWith(key)) {
                        // Indentation and everything up to " = " are kept, and the raw value
                        // replaces the rest, so string values must include their quotes.
                        lines.set(l, line.substring(0, line.indexOf(key) + key.length()) + pairs[i + 1]);
                        found = true;
                    }
                }
                // A key missing from the file fails the test rather than being appended.
                assertTrue(found, pairs[i] + " not in the config file");
            }
            Files.write(file, lines);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // The restart uses the same seed and biome as the first start.
        return Host.start(new Host.Settings(seed, biome, run));
    }

    /** The texts of the current frame, without quotes. */
    public static List<String> texts(Host h) {
        // Every quote character is removed, inner ones as well.
        return h.frame().stream().filter(d -> d.kind().equals("text")).map(d -> d.text().replace("\"", "")).toList();
    }

    /** How many of the item the player carries, in all inventory slots. */
    public static int count(Host h, Item item) {
        int n = 0;
        // Stacks are summed across every slot index up to getContainerSize.
        for (int i = 0; i < h.player().getInventory().getContainerSize(); i++) if (h.player().getInventory().getItem(i).is(item)) n += h.player().getInventory().getItem(i).getCount();
        return n;
    }

    /** The managed spawners saved in the level's data storage. */
    public static List<CompoundTag> spawners(ServerLevel level) {
        // A saved tag without a "Spawners" list gives an empty result.
        ListTag list = ((CompoundTag) level.getDataStorage().save(Identifier.fromNamespaceAndPath("dungeon_descent", "dungeonmod_spawners"))).getListOrEmpty("Spawners");
        List<CompoundTag> out = new ArrayList<>();
        // orElseThrow fails on an entry that is not a compound.
        for (int i = 0; i < list.size(); i++) out.add(list.getCompound(i).orElseThrow());
        return out;
    }

    /**
     * Missing coordinates read as 0.
     */
    public static BlockPos pos(CompoundTag t) { return new BlockPos(t.getIntOr("X", 0), t.getIntOr("Y", 0), t.getIntOr("Z", 0)); }
}
