// Plain stand-in for Minecraft.
package net.minecraft.core.particles;

import net.minecraft.resources.Identifier;

/**
 * This type carries only an id, without the codecs the game's particle types hold.
 */
public class ParticleType<T extends ParticleOptions> {
    private final Identifier id;

    public ParticleType(Identifier id) { this.id = id; }

    public Identifier id() { return id; }
    @Override public String toString() { return id.toString(); }
}
