// Plain stand-in for Minecraft.
package net.minecraft.world.level.biome;

/** A biome; only its registry key (and the tags naming it) matter here. */
public class Biome {
}
