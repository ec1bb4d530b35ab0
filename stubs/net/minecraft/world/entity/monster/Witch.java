// Plain stand-in for Minecraft.
package net.minecraft.world.entity.monster;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.RangedAttackGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** A witch: every 3 seconds within 10 blocks her thrown potion leaves a short cloud of poison (slowness when far) at the target. */
public class Witch extends Monster implements RangedAttackMob {
    public Witch(EntityType<? extends Witch> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes().add(Attributes.MAX_HEALTH, 26.0).add(Attributes.MOVEMENT_SPEED, 0.25);
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(2, new RangedAttackGoal(this, 1.0, 60, 10.0F));
        goalSelector.addGoal(2, new RandomStrollGoal(this, 1.0));
        goalSelector.addGoal(3, new LookAtPlayerGoal(this, Player.class, 8.0F));
        targetSelector.addGoal(1, new HurtByTargetGoal(this));
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    public void performRangedAttack(LivingEntity target, float power) {
        // Minecraft's witch throws a splash potion that can miss, can also pick harming or
        // weakness, and drinks potions herself; here a cloud of slowness or poison appears at the
        // target at once.
        AreaEffectCloud cloud = new AreaEffectCloud(level(), target.getX(), target.getY(), target.getZ());
        cloud.setOwner(this);
        cloud.setRadius(1.5F);
        cloud.setDuration(20);
        cloud.setWaitTime(0);
        cloud.addEffect(distanceToSqr(target) > 64.0 ? new MobEffectInstance(MobEffects.SLOWNESS, 400, 0) : new MobEffectInstance(MobEffects.POISON, 180, 0));
        level().addFreshEntity(cloud);
    }
}
