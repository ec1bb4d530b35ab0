// Plain stand-in for Minecraft.
package net.minecraft.world.entity.projectile.arrow;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/** An arrow: damage is its speed times the base damage (rounded up, crits add a random bonus); a burning arrow ignites; sticks in blocks. */
public abstract class AbstractArrow extends Projectile {
    /**
     * In this stub the base damage is fixed at 2.0 with no way to change it, unlike Minecraft,
     * where arrows carry an adjustable base damage.
     */
    private final double baseDamage = 2.0;
    private boolean critArrow;
    private boolean inGround;
    protected ItemStack pickupItem = ItemStack.EMPTY;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) { super(type, level); }

    /**
     * The weapon argument is ignored in this stub, whereas Minecraft keeps the weapon that fired
     * the arrow.
     */
    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level, LivingEntity owner, ItemStack pickup, ItemStack weapon) {
        this(type, level);
        setOwner(owner);
        setPos(owner.getX(), owner.getEyeY() - 0.1, owner.getZ());
        this.pickupItem = pickup.copy();
    }

    public void setCritArrow(boolean crit) { critArrow = crit; }

    @Override
    public void tick() {
        if (inGround) {
            baseTick();
            if (tickCount > 1200) discard();
            return;
        }
        super.tick();
    }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        Entity target = hit.getEntity();
        if (!(level() instanceof ServerLevel level)) return;
        double speed = getDeltaMovement().length();
        int damage = (int) Math.ceil(Math.max(0.0, Math.min(speed * baseDamage, Integer.MAX_VALUE)));
        if (critArrow) damage = (int) Math.min((long) random.nextInt(damage / 2 + 2) + damage, Integer.MAX_VALUE);
        if (isOnFire()) target.igniteForSeconds(5.0F);
        if (target.hurtServer(level, damageSources().arrow(this, getOwner()), damage)) {
            discard();
        } else {
            setDeltaMovement(getDeltaMovement().scale(-0.1));
        }
    }

    @Override
    protected void onHitBlock(BlockHitResult hit) {
        Vec3 at = hit.getLocation();
        setPos(at);
        setDeltaMovement(Vec3.ZERO);
        inGround = true;
        critArrow = false;
    }
}
