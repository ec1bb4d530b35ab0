// Plain stand-in for Minecraft.
package net.minecraft.world.level.block.entity;

import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockEntityType<T extends BlockEntity> {
    public interface BlockEntitySupplier<T extends BlockEntity> { T create(BlockPos pos, BlockState state); }

    public static final BlockEntityType<ChestBlockEntity> CHEST = register("chest", ChestBlockEntity::new, Blocks.CHEST);
    /**
     * Minecraft builds a TrappedChestBlockEntity here; this stub reuses ChestBlockEntity with the
     * trapped type.
     */
    public static final BlockEntityType<ChestBlockEntity> TRAPPED_CHEST = register("trapped_chest",
            (pos, state) -> new ChestBlockEntity(BlockEntityType.TRAPPED_CHEST, pos, state), Blocks.TRAPPED_CHEST);
    public static final BlockEntityType<BarrelBlockEntity> BARREL = register("barrel", BarrelBlockEntity::new, Blocks.BARREL);
    public static final BlockEntityType<FurnaceBlockEntity> FURNACE = register("furnace",
            (pos, state) -> new FurnaceBlockEntity(BlockEntityType.FURNACE, pos, state), Blocks.FURNACE);
    /**
     * Minecraft has SmokerBlockEntity and BlastFurnaceBlockEntity classes; here both are
     * FurnaceBlockEntity with another type.
     */
    public static final BlockEntityType<FurnaceBlockEntity> SMOKER = register("smoker",
            (pos, state) -> new FurnaceBlockEntity(BlockEntityType.SMOKER, pos, state), Blocks.SMOKER);
    public static final BlockEntityType<FurnaceBlockEntity> BLAST_FURNACE = register("blast_furnace",
            (pos, state) -> new FurnaceBlockEntity(BlockEntityType.BLAST_FURNACE, pos, state), Blocks.BLAST_FURNACE);
    public static final BlockEntityType<DispenserBlockEntity> DISPENSER = register("dispenser", DispenserBlockEntity::new, Blocks.DISPENSER);
    public static final BlockEntityType<LecternBlockEntity> LECTERN = register("lectern", LecternBlockEntity::new, Blocks.LECTERN);
    public static final BlockEntityType<SpawnerBlockEntity> MOB_SPAWNER = register("mob_spawner", SpawnerBlockEntity::new, Blocks.SPAWNER);

    private final BlockEntitySupplier<? extends T> factory;
    private final Set<Block> validBlocks;

    public BlockEntityType(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks) {
        this.factory = factory;
        this.validBlocks = Set.copyOf(validBlocks);
    }

    public BlockEntityType(BlockEntitySupplier<? extends T> factory, Block... validBlocks) { this(factory, Set.of(validBlocks)); }

    private static <T extends BlockEntity> BlockEntityType<T> register(String id, BlockEntitySupplier<? extends T> factory, Block... blocks) {
        return Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, Identifier.withDefaultNamespace(id), new BlockEntityType<>(factory, blocks));
    }

    public T create(BlockPos pos, BlockState state) { return factory.create(pos, state); }
    public boolean isValid(BlockState state) { return validBlocks.contains(state.getBlock()); }
}
