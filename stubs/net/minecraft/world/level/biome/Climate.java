// Plain stand-in for Minecraft.
package net.minecraft.world.level.biome;

public final class Climate {
    private Climate() {
    }

    /** Samples climate at a quarter-resolution position; the fixed-biome world has a single climate. */
    public interface Sampler {
    }
}
