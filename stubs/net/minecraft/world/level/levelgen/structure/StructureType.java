// Plain stand-in for Minecraft.
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.MapCodec;

/** A kind of structure: the codec that reads one from its worldgen/structure JSON. */
public interface StructureType<S extends Structure> {
    MapCodec<S> codec();
}
