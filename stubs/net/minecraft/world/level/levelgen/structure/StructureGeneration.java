// Plain stand-in for Minecraft.
package net.minecraft.world.level.levelgen.structure;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;

/**
 * Host step 9: places the structures of every data/<ns>/worldgen/structure_set/*.json with random_spread placement
 * (spacing, separation, salt and the world seed choose one start chunk per region), checks the structure's biomes,
 * calls findGenerationPoint over the flat generator, builds the pieces (saved to tags and read back, as a chunk
 * would store them) and calls each piece's postProcess for every chunk of the area it touches.
 */
public final class StructureGeneration {
    /** How far (in chunks) pieces of a start may reach from its start chunk. */
    private static final int REACH_CHUNKS = 16;

    private record WeightedStructure(Identifier id, int weight) {}
    private record StructureSet(Identifier id, List<WeightedStructure> structures, int spacing, int separation, int salt, boolean triangular) {}
    /** A placed start: which structure, its pivot, its pieces and the box around them (null when nothing started). */
    public record Start(Identifier structure, ChunkPos chunk, BlockPos pivot, List<StructurePiece> pieces, BoundingBox box) {}

    private final ServerLevel level;
    private final RandomState randomState;
    private final StructureManager structureManager;
    private List<StructureSet> sets;
    private final Map<String, Start> starts = new HashMap<>();
    private final Set<Long> generatedChunks = new HashSet<>();
    private final List<String> log = new ArrayList<>();
    private boolean on, busy;

    public StructureGeneration(ServerLevel level) {
        this.level = level;
        this.randomState = new RandomState(level.getSeed());
        this.structureManager = new StructureManager(level);
    }

    /** Generates the chunks of the area not generated before; returns how many piece-in-chunk builds ran. */
    public int generate(int minChunkX, int minChunkZ, int maxChunkX, int maxChunkZ) {
        on = busy = true;
        try { return generateChunks(minChunkX, minChunkZ, maxChunkX, maxChunkZ); } finally { busy = false; }
    }

    /** Once generation runs, a chunk the server touches outside generation is generated first. */
    public void touch(BlockPos pos) {
        int cx = pos.getX() >> 4, cz = pos.getZ() >> 4;
        if (on && !busy && !generatedChunks.contains(ChunkPos.pack(cx, cz))) generate(cx, cz, cx, cz);
    }

    private int generateChunks(int minChunkX, int minChunkZ, int maxChunkX, int maxChunkZ) {
        List<Start> found = new ArrayList<>();
        for (StructureSet set : sets()) {
            for (int rx = Math.floorDiv(minChunkX - REACH_CHUNKS, set.spacing); rx <= Math.floorDiv(maxChunkX + REACH_CHUNKS, set.spacing); rx++) {
                for (int rz = Math.floorDiv(minChunkZ - REACH_CHUNKS, set.spacing); rz <= Math.floorDiv(maxChunkZ + REACH_CHUNKS, set.spacing); rz++) {
                    ChunkPos chunk = startChunk(set, rx, rz);
                    Start start = starts.computeIfAbsent(set.id + "@" + chunk.x + "," + chunk.z, k -> createStart(set, chunk));
                    if (start.box != null) found.add(start);
                }
            }
        }
        int built = 0;
        for (int cx = minChunkX; cx <= maxChunkX; cx++) {
            for (int cz = minChunkZ; cz <= maxChunkZ; cz++) {
                if (!generatedChunks.add(ChunkPos.pack(cx, cz))) continue;
                ChunkPos chunk = new ChunkPos(cx, cz);
                BoundingBox chunkBox = new BoundingBox(chunk.getMinBlockX(), level.getMinY(), chunk.getMinBlockZ(), chunk.getMaxBlockX(), level.getMaxY(), chunk.getMaxBlockZ());
                for (Start start : found) {
                    if (!start.box.intersects(chunkBox)) continue;
                    RandomSource random = RandomSource.create(level.getSeed() ^ chunk.toLong() * 0x9E3779B97F4A7C15L);
                    for (StructurePiece piece : start.pieces) {
                        if (!piece.getBoundingBox().intersects(chunkBox)) continue;
                        piece.postProcess(level, structureManager, level.getGenerator(), random, chunkBox, chunk, start.pivot);
                        built++;
                    }
                }
            }
        }
        return built;
    }

    /** Every start worked out so far that has pieces. */
    public List<Start> placedStarts() { return starts.values().stream().filter(s -> s.box != null).toList(); }
    /** One line per start with pieces, and per start whose structure was rejected by its biome or findGenerationPoint. */
    public List<String> log() { return Collections.unmodifiableList(log); }

    /** One start chunk per spacing x spacing region, at least `separation` chunks from the next region's. */
    private ChunkPos startChunk(StructureSet set, int regionX, int regionZ) {
        RandomSource random = RandomSource.create(level.getSeed() + regionX * 341873128712L + regionZ * 132897987541L + set.salt);
        int range = set.spacing - set.separation;
        int ox = set.triangular ? (random.nextInt(range) + random.nextInt(range)) / 2 : random.nextInt(range);
        int oz = set.triangular ? (random.nextInt(range) + random.nextInt(range)) / 2 : random.nextInt(range);
        return new ChunkPos(regionX * set.spacing + ox, regionZ * set.spacing + oz);
    }

    private Start createStart(StructureSet set, ChunkPos chunk) {
        RandomSource random = RandomSource.create(level.getSeed() ^ chunk.toLong() ^ set.salt);
        int total = set.structures.stream().mapToInt(WeightedStructure::weight).sum();
        int roll = total > 0 ? random.nextInt(total) : 0;
        WeightedStructure chosen = set.structures.get(0);
        // Only one structure is rolled per start chunk, and if it fails its biome check or
        // findGenerationPoint the start stays empty, whereas the game removes the failed entry and
        // rolls again among the rest of the set until one generates or none are left.
        for (WeightedStructure w : set.structures) if ((roll -= w.weight) < 0) { chosen = w; break; }
        Structure structure = loadStructure(chosen.id);
        Structure.GenerationContext context = new Structure.GenerationContext(level.registryAccess(), level.getGenerator(),
                level.getGenerator().getBiomeSource(), randomState, level.getSeed(), chunk, level, structure.settings()::allows);
        var stub = structure.findValidGenerationPoint(context);
        if (stub.isEmpty()) {
            log.add("no " + chosen.id + " in chunk " + chunk);
            return new Start(chosen.id, chunk, null, List.of(), null);
        }
        StructurePiecesBuilder builder = stub.get().getPiecesBuilder();
        StructurePieceSerializationContext serialization = new StructurePieceSerializationContext(level.registryAccess());
        List<StructurePiece> pieces = new ArrayList<>();
        for (StructurePiece piece : builder.pieces()) {
            CompoundTag tag = piece.createTag(serialization);
            StructurePieceType type = BuiltInRegistries.STRUCTURE_PIECE.getValue(Identifier.parse(tag.getStringOr("id", "")));
            pieces.add(type == null ? piece : type.load(serialization, tag));
        }
        BoundingBox box = BoundingBox.encapsulatingBoxes(pieces.stream().map(StructurePiece::getBoundingBox).toList()).orElse(null);
        log.add(chosen.id + " at " + stub.get().position().toShortString() + " (chunk " + chunk + "), " + pieces.size() + " pieces");
        return new Start(chosen.id, chunk, stub.get().position(), pieces, box);
    }

    private Structure loadStructure(Identifier id) {
        JsonObject json = readJson("data/" + id.getNamespace() + "/worldgen/structure/" + id.getPath() + ".json");
        Identifier typeId = Identifier.parse(json.get("type").getAsString());
        StructureType<?> type = BuiltInRegistries.STRUCTURE_TYPE.getValue(typeId);
        if (type == null) throw new IllegalStateException("Unknown structure type " + typeId + " in structure " + id);
        return type.codec().decode(json);
    }

    private List<StructureSet> sets() {
        if (sets != null) return sets;
        List<StructureSet> list = new ArrayList<>();
        for (String file : listDataFiles("worldgen/structure_set")) {
            JsonObject json = readJson(file);
            JsonObject placement = json.getAsJsonObject("placement");
            if (!placement.get("type").getAsString().replace("minecraft:", "").equals("random_spread")) continue;
            List<WeightedStructure> structures = new ArrayList<>();
            for (JsonElement e : json.getAsJsonArray("structures")) {
                JsonObject o = e.getAsJsonObject();
                structures.add(new WeightedStructure(Identifier.parse(o.get("structure").getAsString()), o.has("weight") ? o.get("weight").getAsInt() : 1));
            }
            String[] parts = file.split("/");
            Identifier id = Identifier.fromNamespaceAndPath(parts[1], file.substring(file.indexOf("structure_set/") + 14, file.length() - 5));
            // Only spacing, separation, salt and spread_type are read, so frequency,
            // exclusion_zone and locate_offset in the placement have no effect here, unlike the
            // game's placement.
            list.add(new StructureSet(id, structures, placement.get("spacing").getAsInt(), placement.get("separation").getAsInt(),
                    placement.get("salt").getAsInt(), placement.has("spread_type") && placement.get("spread_type").getAsString().equals("triangular")));
        }
        return sets = list;
    }

    private static JsonObject readJson(String resource) {
        try (InputStream in = loader().getResourceAsStream(resource)) {
            if (in == null) throw new IllegalStateException("Missing data file " + resource);
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) { return JsonParser.parseReader(reader).getAsJsonObject(); }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + resource, e);
        }
    }

    /** Every data/<ns>/<folder>/**.json on the classpath (directories and jars), as resource paths. */
    private static Set<String> listDataFiles(String folder) {
        Set<String> out = new TreeSet<>();
        try {
            for (URL url : Collections.list(loader().getResources("data"))) {
                if (url.getProtocol().equals("file")) {
                    Path data = Paths.get(url.toURI());
                    try (Stream<Path> walk = Files.walk(data)) {
                        walk.filter(p -> p.toString().endsWith(".json")).map(p -> "data/" + data.relativize(p).toString().replace('\\', '/'))
                                .filter(p -> p.split("/").length > 3 && p.substring(p.indexOf('/', 5) + 1).startsWith(folder + "/")).forEach(out::add);
                    }
                } else if (url.getProtocol().equals("jar")) {
                    ((JarURLConnection) url.openConnection()).getJarFile().stream().map(e -> e.getName())
                            .filter(n -> n.startsWith("data/") && n.endsWith(".json") && n.split("/").length > 3
                                    && n.substring(n.indexOf('/', 5) + 1).startsWith(folder + "/")).forEach(out::add);
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot list data/*/" + folder, e);
        }
        return out;
    }

    private static ClassLoader loader() {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        return cl != null ? cl : StructureGeneration.class.getClassLoader();
    }
}
