// Plain stand-in for Minecraft.
package net.minecraft.world.entity.monster.illager;

import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.RangedAttackGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/** A pillager: shoots crossbow bolts every 3 seconds from up to 8 blocks. */
public class Pillager extends Monster implements RangedAttackMob {
    public Pillager(EntityType<? extends Pillager> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes().add(Attributes.MOVEMENT_SPEED, 0.35).add(Attributes.MAX_HEALTH, 24.0)
                .add(Attributes.ATTACK_DAMAGE, 5.0).add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerGoals() {
        // Minecraft's pillager uses a crossbow goal that charges the crossbow before each shot;
        // here the plain ranged goal fires every 60 ticks.
        goalSelector.addGoal(3, new RangedAttackGoal(this, 1.0, 60, 8.0F));
        goalSelector.addGoal(8, new RandomStrollGoal(this, 0.6));
        goalSelector.addGoal(9, new LookAtPlayerGoal(this, Player.class, 15.0F));
        targetSelector.addGoal(1, new HurtByTargetGoal(this));
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    protected void populateDefaultEquipmentSlots(DifficultyInstance difficulty) {
        setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.CROSSBOW));
    }

    @Override
    public void performRangedAttack(LivingEntity target, float power) {
        Arrow bolt = new Arrow(level(), this, new ItemStack(Items.ARROW), getMainHandItem());
        double dx = target.getX() - getX(), dz = target.getZ() - getZ();
        double dy = target.getY() + target.getBbHeight() / 3.0 - bolt.getY();
        bolt.shoot(dx, dy + Math.sqrt(dx * dx + dz * dz) * 0.2, dz, 3.15F, 4.0F);
        level().addFreshEntity(bolt);
    }
}
