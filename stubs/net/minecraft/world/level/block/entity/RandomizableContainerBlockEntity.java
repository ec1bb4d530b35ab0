// Plain stand-in for Minecraft.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootTable;

/** A container that may hold a loot table (and seed) to fill it from when first opened. */
public abstract class RandomizableContainerBlockEntity extends BaseContainerBlockEntity {
    protected ResourceKey<LootTable> lootTable;
    protected long lootTableSeed;

    protected RandomizableContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, int size) {
        super(type, pos, state, size);
    }

    public void setLootTable(ResourceKey<LootTable> table, long seed) {
        this.lootTable = table;
        this.lootTableSeed = seed;
        setChanged();
    }

    /** Fills the slots from the loot table with its seed, once: the table is cleared afterwards. */
    public void unpackLootTable(Player player) {
        // Ignores player in this stub, unlike Minecraft, which uses its luck and triggers
        // advancements.
        if (lootTable == null) return;
        LootTable table = LootTable.byKey(lootTable);
        lootTable = null;
        table.fill(this, lootTableSeed);
        setChanged();
    }

    public ResourceKey<LootTable> getLootTable() { return lootTable; }
}
