// Plain stand-in for Minecraft.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

/** A use of the held item on a block face. */
public record UseOnContext(Player player, InteractionHand hand, BlockHitResult hit) {
    public Level getLevel() { return player.level(); }
    public Player getPlayer() { return player; }
    public BlockPos getClickedPos() { return hit.getBlockPos(); }
    public Direction getClickedFace() { return hit.getDirection(); }
    /**
     * Reads the hand on every call, whereas the game's context stores the stack it is built with.
     */
    public ItemStack getItemInHand() { return player.getItemInHand(hand); }
}
