// Plain stand-in for Minecraft.
package net.minecraft.world.entity.projectile.hurtingprojectile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/** A small fireball: flies straight, sets what it hits on fire for 5 seconds and deals 5 fire damage. */
public class SmallFireball extends net.minecraft.world.entity.projectile.Projectile {
    public SmallFireball(EntityType<? extends SmallFireball> type, Level level) { super(type, level); }

    @Override protected double getDefaultGravity() { return 0.0; }
    @Override protected float getInertia() { return 1.0F; }
    @Override protected int lifetime() { return 200; }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        Entity target = hit.getEntity();
        if (!(level() instanceof ServerLevel level) || target.fireImmune()) return;
        int before = target.getRemainingFireTicks();
        target.igniteForSeconds(5.0F);
        if (!target.hurtServer(level, damageSources().fireball(this, getOwner()), 5.0F)) target.setRemainingFireTicks(before);
    }

    /**
     * A block hit only discards the fireball here, unlike Minecraft, where a small fireball
     * landing on a block can set fire to it.
     */
    @Override
    protected void onHit(HitResult hit) {
        super.onHit(hit);
        discard();
    }
}
