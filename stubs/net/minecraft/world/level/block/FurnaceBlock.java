// Plain stand-in for Minecraft.
package net.minecraft.world.level.block;

import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.FurnaceBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/** Furnace, smoker or blast furnace; gives light 13 while lit. */
public class FurnaceBlock extends HorizontalDirectionalBlock implements EntityBlock {
    public static final BooleanProperty LIT = BlockStateProperties.LIT;
    private final Supplier<BlockEntityType<FurnaceBlockEntity>> type;

    public FurnaceBlock(Supplier<BlockEntityType<FurnaceBlockEntity>> type, Properties properties) {
        super(properties.lightLevel(s -> s.getValue(BlockStateProperties.LIT) ? 13 : 0));
        this.type = type;
        registerDefaultState(defaultBlockState().setValue(LIT, false));
    }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(FACING, LIT); }
    /**
     * Minecraft uses separate smoker and blast furnace classes; here the supplied type alone tells
     * them apart.
     */
    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new FurnaceBlockEntity(type.get(), pos, state); }
}
