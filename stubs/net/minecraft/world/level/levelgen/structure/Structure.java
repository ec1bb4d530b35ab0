// Plain stand-in for Minecraft.
package net.minecraft.world.level.levelgen.structure;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.MapCodec;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;

/** A structure read from data/<ns>/worldgen/structure/<id>.json: where it may start and which pieces it builds. */
public abstract class Structure {
    protected final StructureSettings settings;

    protected Structure(StructureSettings settings) { this.settings = settings; }

    /** A codec reading only the common settings (biomes, step) and handing them to the constructor. */
    public static <S extends Structure> MapCodec<S> simpleCodec(Function<StructureSettings, S> factory) {
        // The codec reads only biomes and step from the JSON, unlike the game's structure settings
        // codec, which also reads spawn_overrides and terrain_adaptation and decodes biomes into a
        // holder set.
        return new MapCodec<>(json -> factory.apply(StructureSettings.fromJson(json)));
    }

    public StructureSettings settings() { return settings; }

    protected abstract Optional<GenerationStub> findGenerationPoint(GenerationContext context);

    public abstract StructureType<?> type();

    /** The start point if there is one and the biome there is allowed. */
    public Optional<GenerationStub> findValidGenerationPoint(GenerationContext context) {
        return findGenerationPoint(context).filter(stub -> context.validBiome().test(context.biomeSource().getNoiseBiome(
                stub.position().getX() >> 2, stub.position().getY() >> 2, stub.position().getZ() >> 2, context.randomState().sampler())));
    }

    /** biomes: entries "#ns:tag" or "ns:biome". */
    public record StructureSettings(List<String> biomes, String step) {
        public static StructureSettings fromJson(JsonObject json) {
            List<String> biomes = new ArrayList<>();
            JsonElement b = json.get("biomes");
            if (b != null && b.isJsonArray()) b.getAsJsonArray().forEach(e -> biomes.add(e.getAsString()));
            else if (b != null) biomes.add(b.getAsString());
            // A missing step falls back to surface_structures, and missing biomes leave an empty
            // list that allows no biome, while the game's codec requires both fields.
            return new StructureSettings(biomes, json.has("step") ? json.get("step").getAsString() : "surface_structures");
        }

        public boolean allows(Holder<Biome> biome) {
            for (String entry : biomes) {
                if (entry.startsWith("#") ? biome.is(TagKey.create(Registries.BIOME, Identifier.parse(entry.substring(1))))
                        : biome.is(Identifier.parse(entry))) return true;
            }
            return false;
        }
    }

    public record GenerationContext(RegistryAccess registryAccess, ChunkGenerator chunkGenerator, BiomeSource biomeSource,
                                    RandomState randomState, long seed, ChunkPos chunkPos, LevelHeightAccessor heightAccessor,
                                    Predicate<Holder<Biome>> validBiome) {
    }

    public record GenerationStub(BlockPos position, Consumer<StructurePiecesBuilder> generator) {
        public StructurePiecesBuilder getPiecesBuilder() {
            StructurePiecesBuilder builder = new StructurePiecesBuilder();
            generator.accept(builder);
            return builder;
        }
    }
}
