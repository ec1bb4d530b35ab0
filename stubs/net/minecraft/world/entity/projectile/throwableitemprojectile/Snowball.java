// Plain stand-in for Minecraft.
package net.minecraft.world.entity.projectile.throwableitemprojectile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/** A thrown item: 0 damage (3 to blazes) on an entity, gone on any hit. */
public class Snowball extends Projectile {
    private ItemStack item = new ItemStack(Items.SNOWBALL);

    public Snowball(EntityType<? extends Snowball> type, Level level) { super(type, level); }

    public Snowball(Level level, LivingEntity owner, ItemStack item) {
        this(EntityTypes.SNOWBALL, level);
        setOwner(owner);
        setPos(owner.getX(), owner.getEyeY() - 0.1, owner.getZ());
        this.item = item.copy();
    }

    public ItemStack getItem() { return item; }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        if (level() instanceof ServerLevel level) {
            hit.getEntity().hurtServer(level, damageSources().thrown(this, getOwner()), hit.getEntity() instanceof Blaze ? 3.0F : 0.0F);
        }
    }

    @Override
    protected void onHit(HitResult hit) {
        super.onHit(hit);
        discard();
    }
}
