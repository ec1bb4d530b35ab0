// Plain stand-in for Minecraft.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

/** Chest or trapped chest (the trapped one keeps a trapped-chest block entity). */
public class ChestBlock extends Block implements EntityBlock {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final EnumProperty<ChestType> TYPE = BlockStateProperties.CHEST_TYPE;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;
    private final boolean trapped;

    public ChestBlock(boolean trapped, Properties properties) {
        super(properties.noOcclusion());
        this.trapped = trapped;
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH).setValue(TYPE, ChestType.SINGLE).setValue(WATERLOGGED, false));
    }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(FACING, TYPE, WATERLOGGED); }

    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Minecraft uses a separate TrappedChestBlockEntity class; here a flag only picks the
        // type.
        return new ChestBlockEntity(trapped ? BlockEntityType.TRAPPED_CHEST : BlockEntityType.CHEST, pos, state);
    }

    /** Opening a chest on the server fills it from its loot table first. */
    @Override protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Unlike Minecraft, which opens the chest's menu for the player, this stub opens none and
        // only unpacks the loot table.
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        if (level.getBlockEntity(pos) instanceof ChestBlockEntity chest) chest.unpackLootTable(player);
        return InteractionResult.SUCCESS_SERVER;
    }
}
