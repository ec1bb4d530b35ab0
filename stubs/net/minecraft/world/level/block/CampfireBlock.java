// Plain stand-in for Minecraft.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/** Campfire (and soul campfire): lit by default, giving the given light while lit. */
public class CampfireBlock extends HorizontalDirectionalBlock {
    public static final BooleanProperty LIT = BlockStateProperties.LIT;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

    public CampfireBlock(int light, Properties properties) {
        super(properties.noOcclusion().lightLevel(s -> s.getValue(BlockStateProperties.LIT) ? light : 0));
        registerDefaultState(defaultBlockState().setValue(LIT, true).setValue(WATERLOGGED, false));
    }

    /**
     * This stub has no signal_fire property, unlike Minecraft's campfire, which has one.
     */
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(FACING, LIT, WATERLOGGED); }
}
