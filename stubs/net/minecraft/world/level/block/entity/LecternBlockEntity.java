// Plain stand-in for Minecraft.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class LecternBlockEntity extends BlockEntity {
    private ItemStack book = ItemStack.EMPTY;

    public LecternBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.LECTERN, pos, state); }


    /**
     * Only stores the stack, unlike Minecraft, which also resolves the book and resets the page.
     */
    public void setBook(ItemStack stack) {
        this.book = stack;
        setChanged();
    }
}
