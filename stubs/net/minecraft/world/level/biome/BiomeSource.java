// Plain stand-in for Minecraft.
package net.minecraft.world.level.biome;

import net.minecraft.core.Holder;

/** Where biomes come from: one biome everywhere, set when the world starts. */
public class BiomeSource {
    private final Holder<Biome> biome;

    public BiomeSource(Holder<Biome> biome) { this.biome = biome; }

    /** Quarter-resolution coordinates (block >> 2). */
    public Holder<Biome> getNoiseBiome(int x, int y, int z, Climate.Sampler sampler) { return biome; }
}
