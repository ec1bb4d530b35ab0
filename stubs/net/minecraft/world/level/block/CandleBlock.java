// Plain stand-in for Minecraft.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/** A candle: unlit when placed, light 3 while lit. */
public class CandleBlock extends Block {
    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    public CandleBlock(Properties properties) {
        super(properties.noOcclusion().lightLevel(s -> s.getValue(BlockStateProperties.LIT) ? 3 : 0));
        registerDefaultState(defaultBlockState().setValue(LIT, false));
    }

    /**
     * Only LIT is defined here; Minecraft's candle also has candle-count and waterlogged
     * properties.
     */
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(LIT); }
}
