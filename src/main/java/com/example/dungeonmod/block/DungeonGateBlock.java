package com.example.dungeonmod.block;

import com.example.dungeonmod.item.DungeonItems;
import com.example.dungeonmod.sound.DungeonSounds;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * One cell of the 3 wide, 4 high gate that seals the stairs to the next floor. The key of that
 * floor opens the whole gate; the key is not used up.
 */
public class DungeonGateBlock extends Block {
    /** Row 0 is the top of the gate, row 3 the bottom. */
    public static final IntegerProperty ROW = IntegerProperty.create("row", 0, 3);
    /**
     * Columns 0 to 2 run across the gate's width.
     */
    public static final IntegerProperty COLUMN = IntegerProperty.create("column", 0, 2);
    /** A gate has 3 by 4 cells; the flood fill never removes more. */
    private static final int GATE_CELLS = 12;

    private final int targetFloor;

    public DungeonGateBlock(int targetFloor, Properties properties) {
        super(properties);
        this.targetFloor = targetFloor;
        // ROW and COLUMN only describe the cell; open() ignores them and follows connected blocks
        // instead.
        registerDefaultState(stateDefinition.any().setValue(ROW, 0).setValue(COLUMN, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(ROW, COLUMN);
    }

    /**
     * Only the key of this gate's floor opens it; anything else gets the default, which does nothing
     * here since the gate has no empty-hand use.
     */
    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hit) {
        // Any other item, another floor's key included, falls through to the empty-hand use.
        if (!stack.is(key())) {
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        // Only the server removes blocks and plays the sound.
        if (!level.isClientSide()) {
            open(level, pos);
        }
        return level.isClientSide() ? InteractionResult.SUCCESS : InteractionResult.SUCCESS_SERVER;
    }

    private Item key() {
        // Any floor outside 2 to 4 gets the floor 5 key; gateForTargetFloor only builds floors 2
        // to 5.
        return switch (targetFloor) {
            case 2 -> DungeonItems.LEVEL_2_KEY.get();
            case 3 -> DungeonItems.LEVEL_3_KEY.get();
            case 4 -> DungeonItems.LEVEL_4_KEY.get();
            default -> DungeonItems.LEVEL_5_KEY.get();
        };
    }

    /**
     * Removes every cell connected to the used one through faces, so only this gate opens.
     */
    private void open(Level level, BlockPos start) {
        Set<BlockPos> cells = new HashSet<>();
        Deque<BlockPos> pending = new ArrayDeque<>();
        pending.add(start);
        // The search stops at 12 cells, so gates of the same floor that touch each other open at
        // most 12 cells between them.
        while (!pending.isEmpty() && cells.size() < GATE_CELLS) {
            BlockPos pos = pending.poll();
            // is(this) matches only this floor's gate, so an adjoining gate to another floor is
            // left standing. Positions already collected are skipped.
            if (!level.getBlockState(pos).is(this) || !cells.add(pos)) {
                continue;
            }
            // All six faces are followed, so cells above and below are reached as well as those
            // beside.
            for (Direction direction : Direction.values()) {
                pending.add(pos.relative(direction));
            }
        }
        for (BlockPos cell : cells) {
            level.setBlock(cell, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        }
        // A null player on the server plays the sound to everyone nearby, the user included.
        level.playSound(null, start, DungeonSounds.GATE_SLIDE.get(), SoundSource.BLOCKS, 1.0F, 1.0F);
    }
}
