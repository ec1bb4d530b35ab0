// Plain stand-in for Minecraft.
package net.minecraft.world.entity;

public enum EntitySpawnReason { NATURAL, CHUNK_GENERATION, SPAWNER, STRUCTURE, BREEDING, MOB_SUMMONED, TRIGGERED, COMMAND, SPAWN_ITEM_USE, EVENT, LOAD }
