// Plain stand-in for Minecraft.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** A mob spawner's settings: delays, count, ranges and the entity id it shows. */
public class SpawnerBlockEntity extends BlockEntity {
    private short delay = 20;
    private short minSpawnDelay = 200;
    private short maxSpawnDelay = 800;
    private short spawnCount = 4;
    private short maxNearbyEntities = 6;
    private short requiredPlayerRange = 16;
    private short spawnRange = 4;
    private String entityId = "";

    public SpawnerBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.MOB_SPAWNER, pos, state); }


    @Override protected void saveAdditional(ValueOutput output) {
        output.putShort("Delay", delay);
        output.putShort("MinSpawnDelay", minSpawnDelay);
        output.putShort("MaxSpawnDelay", maxSpawnDelay);
        output.putShort("SpawnCount", spawnCount);
        output.putShort("MaxNearbyEntities", maxNearbyEntities);
        output.putShort("RequiredPlayerRange", requiredPlayerRange);
        output.putShort("SpawnRange", spawnRange);
        // Only the entity id is written, and only when one is set; Minecraft's spawner also saves
        // SpawnPotentials and the rest of its spawn data.
        if (!entityId.isEmpty()) output.child("SpawnData").child("entity").putString("id", entityId);
    }

    @Override protected void loadAdditional(ValueInput input) {
        delay = input.getShortOr("Delay", delay);
        minSpawnDelay = input.getShortOr("MinSpawnDelay", minSpawnDelay);
        maxSpawnDelay = input.getShortOr("MaxSpawnDelay", maxSpawnDelay);
        spawnCount = input.getShortOr("SpawnCount", spawnCount);
        maxNearbyEntities = input.getShortOr("MaxNearbyEntities", maxNearbyEntities);
        requiredPlayerRange = input.getShortOr("RequiredPlayerRange", requiredPlayerRange);
        spawnRange = input.getShortOr("SpawnRange", spawnRange);
        entityId = input.child("SpawnData").flatMap(d -> d.child("entity")).map(e -> e.getStringOr("id", "")).orElse(entityId);
    }
}
