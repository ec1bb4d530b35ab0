// Plain stand-in for Minecraft.
package net.minecraft.world.level.levelgen.structure.pieces;

import net.minecraft.core.HolderLookup;

/** What saving or loading a structure piece may look things up in. */
public record StructurePieceSerializationContext(HolderLookup.Provider registryAccess) {
}
