// Plain stand-in for Minecraft.
package net.minecraft.core.particles;

import net.minecraft.resources.Identifier;

/** A particle type without extra data: it is its own options. */
public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    public SimpleParticleType(Identifier id) { super(id); }

    @Override public SimpleParticleType getType() { return this; }
}
