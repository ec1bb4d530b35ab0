// Plain stand-in for Minecraft.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();

    /** How a sent particle is written down: the type id, plus what it shows. */
    default String describe() { return getType().id().toString(); }
}
