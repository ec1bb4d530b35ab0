// Plain stand-in for Minecraft.
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;

/** Base of blocks: the settings a block is built from. */
public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    public Properties properties() { return properties; }

    /** Right-click with an item on the block; TRY_WITH_EMPTY_HAND lets the empty-hand use run next. */
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.TRY_WITH_EMPTY_HAND;
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    public static class Properties {
        public float destroyTime;
        public float explosionResistance;
        public ToIntFunction<BlockState> lightEmission = s -> 0;
        public boolean hasCollision = true;
        public boolean fullCube = true;
        public boolean requiresCorrectTool;
        public boolean replaceable;
        public boolean isAir;
        public boolean noDrops;
        public FluidState fluid = FluidState.EMPTY;
        public ResourceKey<Block> id;

        public static Properties of() { return new Properties(); }

        public static Properties ofFullCopy(BlockBehaviour block) {
            Properties s = block.properties, p = new Properties();
            p.destroyTime = s.destroyTime; p.explosionResistance = s.explosionResistance; p.lightEmission = s.lightEmission;
            p.hasCollision = s.hasCollision; p.fullCube = s.fullCube; p.requiresCorrectTool = s.requiresCorrectTool;
            p.replaceable = s.replaceable; p.isAir = s.isAir; p.noDrops = s.noDrops; p.fluid = s.fluid;
            return p;
        }

        public Properties setId(ResourceKey<Block> id) { this.id = id; return this; }
        public Properties strength(float destroyTime, float explosionResistance) { this.destroyTime = destroyTime; this.explosionResistance = Math.max(0, explosionResistance); return this; }
        public Properties strength(float strength) { return strength(strength, strength); }
        public Properties lightLevel(ToIntFunction<BlockState> emission) { this.lightEmission = emission; return this; }
        public Properties noCollision() { this.hasCollision = false; this.fullCube = false; return this; }
        /**
         * This stub also makes the collision shape not a full block; Minecraft's noOcclusion only
         * stops occlusion.
         */
        public Properties noOcclusion() { this.fullCube = false; return this; }
        public Properties requiresCorrectToolForDrops() { this.requiresCorrectTool = true; return this; }
        public Properties replaceable() { this.replaceable = true; return this; }
        public Properties air() { this.isAir = true; return this; }
        /**
         * This stub also drops collision, loot and sets replaceable; Minecraft's liquid() only
         * flags the block.
         */
        public Properties liquid(FluidState fluid) { this.fluid = fluid; return noCollision().replaceable().noLootTable(); }
        public Properties noLootTable() { this.noDrops = true; return this; }
    }
}
