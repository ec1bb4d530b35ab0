// Plain stand-in for Minecraft.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;

/**
 * A flying entity: each tick it traces its motion for the first solid block or living entity in the way; a hit posts
 * ProjectileImpactEvent and then applies its effect (onHitEntity / onHitBlock). Otherwise it moves on with drag and gravity.
 */
public abstract class Projectile extends Entity {
    private Entity owner;
    private boolean leftOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void setOwner(Entity owner) { this.owner = owner; }
    public Entity getOwner() { return owner; }

    protected double getDefaultGravity() { return 0.03; }
    protected float getInertia() { return 0.99F; }
    protected int lifetime() { return 1200; }

    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        double spread = 0.0075 * inaccuracy;
        Vec3 dir = new Vec3(x, y, z).normalize().add(random.nextGaussian() * spread, random.nextGaussian() * spread, random.nextGaussian() * spread).scale(velocity);
        setDeltaMovement(dir);
        setYRot((float) Math.toDegrees(Math.atan2(dir.x, dir.z)));
        setXRot((float) Math.toDegrees(Math.atan2(dir.y, dir.horizontalDistance())));
        setOldPosAndRot();
    }

    public void shootFromRotation(Entity shooter, float xRot, float yRot, float zOffset, float velocity, float inaccuracy) {
        Vec3 dir = Entity.viewVector(xRot + zOffset, yRot);
        shoot(dir.x, dir.y, dir.z, velocity, inaccuracy);
        Vec3 m = shooter.getDeltaMovement();
        setDeltaMovement(getDeltaMovement().add(m.x, shooter.onGround() ? 0.0 : m.y, m.z));
    }

    protected boolean canHitEntity(Entity entity) {
        // In this stub only living entities can be hit, whereas Minecraft lets a projectile hit
        // any entity that can be hit by projectiles.
        if (!(entity instanceof LivingEntity) || !entity.isAlive() || entity == this) return false;
        return entity != owner || leftOwner;
    }

    @Override
    public void tick() {
        baseTick();
        if (isRemoved()) return;
        if (!leftOwner && (owner == null || !owner.getBoundingBox().inflate(1.0).intersects(getBoundingBox()))) leftOwner = true;
        Vec3 from = position();
        Vec3 motion = getDeltaMovement();
        Vec3 to = from.add(motion);
        HitResult hit = traceBlocks(from, to);
        if (hit != null) to = hit.getLocation();
        EntityHitResult entityHit = traceEntities(from, to);
        if (entityHit != null) hit = entityHit;
        if (hit != null && level() instanceof ServerLevel) {
            // Only whether the projectile was removed is checked after posting, so cancelling the
            // event does not stop onHit here, unlike NeoForge's own handling of a cancelled
            // impact.
            NeoForge.EVENT_BUS.post(new ProjectileImpactEvent(this, hit));
            if (!isRemoved()) onHit(hit);
        }
        if (isRemoved()) return;
        setPos(to);
        setDeltaMovement(getDeltaMovement().scale(getInertia()).subtract(0.0, isNoGravity() ? 0.0 : getDefaultGravity(), 0.0));
        // Every projectile is discarded once it is older than lifetime() ticks here, even while
        // still in flight.
        if (tickCount > lifetime()) discard();
    }

    private BlockHitResult traceBlocks(Vec3 from, Vec3 to) {
        double dist = from.distanceTo(to);
        // The path is sampled every 0.1 blocks rather than traced exactly as in Minecraft, so a
        // line that only grazes a block corner between two samples can pass through it.
        int steps = Math.max(1, (int) Math.ceil(dist / 0.1));
        BlockPos last = BlockPos.containing(from.x, from.y, from.z);
        for (int i = 1; i <= steps; i++) {
            Vec3 p = from.lerp(to, i / (double) steps);
            BlockPos pos = BlockPos.containing(p.x, p.y, p.z);
            if (pos.equals(last)) continue;
            if (isSolid(pos)) {
                Vec3 back = from.lerp(to, (i - 1) / (double) steps);
                return new BlockHitResult(back, faceBetween(last, pos), pos, false);
            }
            last = pos;
        }
        return null;
    }

    private static Direction faceBetween(BlockPos from, BlockPos into) {
        int dx = from.getX() - into.getX(), dy = from.getY() - into.getY(), dz = from.getZ() - into.getZ();
        if (dy > 0) return Direction.UP;
        if (dy < 0) return Direction.DOWN;
        if (dx > 0) return Direction.EAST;
        if (dx < 0) return Direction.WEST;
        return dz > 0 ? Direction.SOUTH : Direction.NORTH;
    }

    private EntityHitResult traceEntities(Vec3 from, Vec3 to) {
        AABB area = getBoundingBox().expandTowards(to.subtract(from)).inflate(1.0);
        EntityHitResult best = null;
        double bestDist = Double.MAX_VALUE;
        for (Entity e : level().getEntitiesOfClass(Entity.class, area, this::canHitEntity)) {
            var clip = e.getBoundingBox().inflate(0.3).clip(from, to);
            if (clip.isEmpty() && !e.getBoundingBox().inflate(0.3).contains(from)) continue;
            Vec3 at = clip.orElse(from);
            double d = from.distanceToSqr(at);
            if (d < bestDist) {
                bestDist = d;
                best = new EntityHitResult(e, at);
            }
        }
        return best;
    }

    protected void onHit(HitResult hit) {
        if (hit instanceof EntityHitResult e) onHitEntity(e);
        else if (hit instanceof BlockHitResult b) onHitBlock(b);
    }

    protected void onHitEntity(EntityHitResult hit) {
    }

    protected void onHitBlock(BlockHitResult hit) {
    }
}
