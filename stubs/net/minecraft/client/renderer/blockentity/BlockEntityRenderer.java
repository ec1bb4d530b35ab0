// Plain stand-in for Minecraft.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;

public interface BlockEntityRenderer<T extends BlockEntity, S extends BlockEntityRenderState> {
    S createRenderState();

    default void extractRenderState(T blockEntity, S state, float partialTick) {
        // Only the position and type are copied here; the game also records the block state and
        // light for the frame.
        state.blockPos = blockEntity.getBlockPos();
        state.blockEntityType = blockEntity.getType();
    }

    default S createRenderState(T blockEntity, float partialTick) {
        S state = createRenderState();
        extractRenderState(blockEntity, state, partialTick);
        return state;
    }
}
