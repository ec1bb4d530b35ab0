// Plain stand-in for Minecraft.
package net.minecraft.core.particles;

import net.minecraft.resources.Identifier;

public final class ParticleTypes {
    public static final ParticleType<BlockParticleOption> BLOCK = new ParticleType<>(Identifier.withDefaultNamespace("block"));
    public static final ParticleType<ItemParticleOption> ITEM = new ParticleType<>(Identifier.withDefaultNamespace("item"));
    public static final SimpleParticleType ANGRY_VILLAGER = simple("angry_villager");
    public static final SimpleParticleType CLOUD = simple("cloud");
    public static final SimpleParticleType COMPOSTER = simple("composter");
    public static final SimpleParticleType CRIT = simple("crit");
    public static final SimpleParticleType EXPLOSION = simple("explosion");
    public static final SimpleParticleType FLAME = simple("flame");
    public static final SimpleParticleType HAPPY_VILLAGER = simple("happy_villager");
    public static final SimpleParticleType ITEM_SLIME = simple("item_slime");
    public static final SimpleParticleType LARGE_SMOKE = simple("large_smoke");
    public static final SimpleParticleType LAVA = simple("lava");
    public static final SimpleParticleType POOF = simple("poof");
    public static final SimpleParticleType PORTAL = simple("portal");
    public static final SimpleParticleType SMOKE = simple("smoke");
    public static final SimpleParticleType SPORE_BLOSSOM_AIR = simple("spore_blossom_air");
    public static final SimpleParticleType SWEEP_ATTACK = simple("sweep_attack");
    public static final SimpleParticleType WITCH = simple("witch");

    private ParticleTypes() {
    }

    /**
     * Each type is made with new and left unregistered here, while the game registers each one in
     * the particle type registry.
     */
    private static SimpleParticleType simple(String id) { return new SimpleParticleType(Identifier.withDefaultNamespace(id)); }
}
