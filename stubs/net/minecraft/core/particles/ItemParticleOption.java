// Plain stand-in for Minecraft.
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;

public record ItemParticleOption(ParticleType<ItemParticleOption> type, Item item) implements ParticleOptions {
    @Override public ParticleType<ItemParticleOption> getType() { return type; }
    @Override public String describe() { return type.id() + "(" + BuiltInRegistries.ITEM.getKey(item) + ")"; }
}
