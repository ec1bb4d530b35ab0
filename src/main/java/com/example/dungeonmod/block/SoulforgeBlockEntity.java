/*
 * Ties the anvil to GeckoLib: the type comes from the SOULFORGE registry entry, the one controller
 * loops a single idle clip, and the returned cache keeps per-instance animation state.
 */
package com.example.dungeonmod.block;

import com.geckolib.animatable.GeoBlockEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.util.GeckoLibUtil;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Holds no data; it exists so the anvil renders through its GeckoLib model and idle animation.
 */
public class SoulforgeBlockEntity extends BlockEntity implements GeoBlockEntity {
    /**
     * Built once and shared by every instance; the name has to match an animation in the anvil's
     * animation file.
     */
    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("animation.soulforge_anvil.idle");

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public SoulforgeBlockEntity(BlockPos pos, BlockState state) {
        super(DungeonBlockEntities.SOULFORGE.get(), pos, state);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A transition length of 0 switches with no blend. The handler sets the same looping clip
        // each time it runs, so the anvil stays idle.
        controllers.add(new AnimationController<SoulforgeBlockEntity>("main_controller", 0, state -> state.setAndContinue(IDLE)));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
