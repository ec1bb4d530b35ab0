/*
 * Block that replaces an anvil once an Ashen Soul Core is used on it. It carries a
 * SoulforgeBlockEntity, which supplies its animated model. On an empty-hand use the server opens a
 * SoulforgeMenu tied to this level and position, while the client only reports success.
 */
package com.example.dungeonmod.block;

import com.example.dungeonmod.menu.SoulforgeMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The anvil made from an Ashen Soul Core; using it opens the Soulforge menu bound to this position.
 */
public class SoulforgeAnvilBlock extends Block implements EntityBlock {
    private static final Component TITLE = Component.translatable("container.dungeon_descent.soulforge");

    public SoulforgeAnvilBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new SoulforgeBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The client returns success without opening anything, so the hand swings while the server
        // does the work.
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        // openMenu runs on the server and sends the opening to the client; the factory builds the
        // server-side menu from the new container id and the player's inventory.
        player.openMenu(new SimpleMenuProvider(
                (id, inventory, owner) -> new SoulforgeMenu(id, inventory, ContainerLevelAccess.create(level, pos)), TITLE));
        return InteractionResult.SUCCESS_SERVER;
    }
}
