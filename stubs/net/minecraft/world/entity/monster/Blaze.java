// Plain stand-in for Minecraft.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.RangedAttackGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.hurtingprojectile.SmallFireball;
import net.minecraft.world.level.Level;

/** A blaze: fire-immune, shoots a small fireball every 3 seconds from up to 16 blocks. */
public class Blaze extends Monster implements RangedAttackMob {
    public Blaze(EntityType<? extends Blaze> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes().add(Attributes.ATTACK_DAMAGE, 6.0).add(Attributes.MOVEMENT_SPEED, 0.23).add(Attributes.FOLLOW_RANGE, 48.0);
    }

    @Override
    protected void registerGoals() {
        // Minecraft's blaze uses its own attack goal that fires bursts of three fireballs; here
        // one fireball comes every 60 ticks.
        goalSelector.addGoal(4, new RangedAttackGoal(this, 1.0, 60, 16.0F));
        goalSelector.addGoal(7, new RandomStrollGoal(this, 1.0));
        goalSelector.addGoal(8, new LookAtPlayerGoal(this, Player.class, 8.0F));
        targetSelector.addGoal(1, new HurtByTargetGoal(this));
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    public void performRangedAttack(LivingEntity target, float power) {
        SmallFireball fireball = EntityTypes.SMALL_FIREBALL.create(level(), net.minecraft.world.entity.EntitySpawnReason.MOB_SUMMONED);
        fireball.setOwner(this);
        fireball.snapTo(getX(), getY() + getBbHeight() / 2.0 + 0.5, getZ(), getYRot(), 0.0F);
        fireball.shoot(target.getX() - getX(), target.getY() + target.getBbHeight() / 2.0 - fireball.getY(), target.getZ() - getZ(), 1.0F, 4.0F);
        level().addFreshEntity(fireball);
    }
}
