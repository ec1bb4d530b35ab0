// Plain stand-in for Minecraft.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Any entity: position, box, motion with block collision, fire, tags, custom name and persistent data. */
public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private final EntityType<?> type;
    private Level level;
    private int id = NEXT_ID.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    protected final SynchedEntityData entityData;
    protected final RandomSource random = RandomSource.create();
    private Vec3 position = Vec3.ZERO;
    private AABB bb;
    public double xo, yo, zo;
    private float yRot, xRot;
    public float yRotO, xRotO;
    private Vec3 deltaMovement = Vec3.ZERO;
    public boolean hurtMarked;
    public boolean needsSync;
    public boolean hasImpulse;
    public boolean horizontalCollision;
    public boolean verticalCollision;
    public boolean noPhysics;
    private boolean onGround;
    public int tickCount;
    public double fallDistance;
    public int invulnerableTime;
    private int remainingFireTicks;
    private RemovalReason removalReason;
    private final Set<String> tags = new HashSet<>();
    private CompoundTag persistentData;
    private Component customName;
    private boolean customNameVisible;
    private boolean shiftKeyDown;
    private boolean sprinting;
    private boolean invulnerable;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
        this.bb = makeBoundingBox(Vec3.ZERO);
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public void onSyncedDataUpdated(EntityDataAccessor<?> accessor) {
    }

    public EntityType<?> getType() { return type; }
    public boolean is(TagKey<EntityType<?>> tag) { return type.is(tag); }
    /** The entity's level; typed by the caller's context (a server player's level is a ServerLevel). */
    @SuppressWarnings("unchecked")
    public <L extends Level> L level() { return (L) level; }
    public void setLevel(Level level) { this.level = level; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public RandomSource getRandom() { return random; }
    public DamageSources damageSources() { return DamageSources.INSTANCE; }

    // ---- position, size and rotation
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public Vec3 position() { return position; }
    public BlockPos blockPosition() { return BlockPos.containing(position.x, position.y, position.z); }
    public AABB getBoundingBox() { return bb; }
    public float getBbWidth() { return getDimensionsWidth(); }
    public float getBbHeight() { return getDimensionsHeight(); }
    protected float getDimensionsWidth() { return type.getWidth() * getScale(); }
    protected float getDimensionsHeight() { return type.getHeight() * getScale(); }
    public float getScale() { return 1.0F; }
    /**
     * Every type uses 0.85 of its height here, unlike Minecraft, where the eye height comes from
     * the type's dimensions and many types, such as zombies, set their own through the type
     * builder.
     */
    public float getEyeHeight() { return getBbHeight() * 0.85F; }
    public double getEyeY() { return position.y + getEyeHeight(); }
    public Vec3 getEyePosition() { return new Vec3(position.x, getEyeY(), position.z); }

    protected AABB makeBoundingBox(Vec3 pos) {
        double w = getDimensionsWidth() / 2.0;
        return new AABB(pos.x - w, pos.y, pos.z - w, pos.x + w, pos.y + getDimensionsHeight(), pos.z + w);
    }

    public void refreshDimensions() { bb = makeBoundingBox(position); }

    public void setPos(double x, double y, double z) { setPos(new Vec3(x, y, z)); }

    public void setPos(Vec3 pos) {
        position = pos;
        bb = makeBoundingBox(pos);
    }

    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
        setOldPosAndRot();
    }

    public void snapTo(double x, double y, double z) { snapTo(x, y, z, yRot, xRot); }
    public void snapTo(Vec3 pos) { snapTo(pos.x, pos.y, pos.z); }

    public void setOldPosAndRot() {
        xo = position.x;
        yo = position.y;
        zo = position.z;
        yRotO = yRot;
        xRotO = xRot;
    }

    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float yRot) { if (Float.isFinite(yRot)) this.yRot = yRot; }
    public void setXRot(float xRot) { if (Float.isFinite(xRot)) this.xRot = Math.max(-90.0F, Math.min(90.0F, xRot)); }
    public float getYHeadRot() { return yRot; }
    public void setYHeadRot(float rot) { }
    public void setYBodyRot(float rot) { }

    public static Vec3 viewVector(float xRot, float yRot) {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(yRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public Vec3 getLookAngle() { return viewVector(getXRot(), getYRot()); }

    public double distanceToSqr(double x, double y, double z) {
        double dx = position.x - x, dy = position.y - y, dz = position.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Entity other) { return distanceToSqr(other.position()); }
    public double distanceToSqr(Vec3 pos) { return distanceToSqr(pos.x, pos.y, pos.z); }
    public float distanceTo(Entity other) { return (float) Math.sqrt(distanceToSqr(other)); }

    public void teleportTo(double x, double y, double z) {
        snapTo(x, y, z, yRot, xRot);
        fallDistance = 0;
    }

    /**
     * When the target level differs, this stub sets the level and adds this same object to the
     * target without taking it out of the old level, and it always returns true; Minecraft moves a
     * non-player entity across dimensions by creating a copy in the target level and removing this
     * one.
     */
    public boolean teleportTo(ServerLevel target, double x, double y, double z, Set<Relative> relatives, float yRot, float xRot, boolean setCamera) {
        if (target != level) {
            level = target;
            target.addFreshEntity(this);
        }
        snapTo(relatives.contains(Relative.X) ? getX() + x : x, relatives.contains(Relative.Y) ? getY() + y : y,
                relatives.contains(Relative.Z) ? getZ() + z : z,
                relatives.contains(Relative.Y_ROT) ? getYRot() + yRot : yRot, relatives.contains(Relative.X_ROT) ? getXRot() + xRot : xRot);
        fallDistance = 0;
        return true;
    }

    // ---- motion
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }
    public void setDeltaMovement(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }

    public void push(double x, double y, double z) {
        deltaMovement = deltaMovement.add(x, y, z);
        hasImpulse = true;
    }

    public void push(Vec3 v) { push(v.x, v.y, v.z); }
    public boolean onGround() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }
    /**
     * Always false in this stub, unlike Minecraft, where it is true while the entity rides a
     * vehicle.
     */
    public boolean isPassenger() { return false; }
    public boolean isSprinting() { return sprinting; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { this.shiftKeyDown = down; }
    /**
     * Follows the shift flag directly here; Minecraft answers from the entity's crouching pose.
     */
    public boolean isCrouching() { return shiftKeyDown; }
    /**
     * Only the block at the feet position is tested against plain water or lava here, unlike
     * Minecraft, which tracks any fluid touching the bounding box, so waterlogged blocks and the
     * box edges count there.
     */
    public boolean isInWater() { return !isRemoved() && level.getBlockState(blockPosition()).is(Blocks.WATER); }
    public boolean isInLava() { return !isRemoved() && level.getBlockState(blockPosition()).is(Blocks.LAVA); }
    /**
     * Always false in this stub; in Minecraft it reads a synched no-gravity flag that can be set.
     */
    public boolean isNoGravity() { return false; }

    /** True when the block at pos stops movement. */
    protected boolean isSolid(BlockPos pos) { return !level.getBlockState(pos).getCollisionShape(level, pos).isEmpty(); }

    /**
     * Any block with a non-empty collision shape becomes a full 1×1×1 cube here, so slabs, stairs
     * and fences block as whole blocks; Minecraft collides with the block's actual shape.
     */
    private List<AABB> blockBoxes(AABB area) {
        List<AABB> out = new ArrayList<>();
        int x0 = (int) Math.floor(area.minX), x1 = (int) Math.floor(area.maxX);
        int y0 = (int) Math.floor(area.minY), y1 = (int) Math.floor(area.maxY);
        int z0 = (int) Math.floor(area.minZ), z1 = (int) Math.floor(area.maxZ);
        for (int x = x0; x <= x1; x++) for (int y = y0; y <= y1; y++) for (int z = z0; z <= z1; z++) {
            BlockPos p = new BlockPos(x, y, z);
            if (isSolid(p)) out.add(new AABB(x, y, z, x + 1, y + 1, z + 1));
        }
        return out;
    }

    private static boolean overlaps(double aMin, double aMax, double bMin, double bMax) { return aMin < bMax - 1.0E-7 && aMax > bMin + 1.0E-7; }

    /** Moves by the given offset, stopping at solid blocks axis by axis (Y, then X, then Z). */
    public void move(Vec3 offset) {
        if (noPhysics) {
            setPos(position.add(offset));
            return;
        }
        // There is no step-up in this stub, unlike Minecraft, where living entities climb low
        // ledges up to their step height while moving.
        AABB box = bb;
        List<AABB> solids = blockBoxes(box.expandTowards(offset.x, offset.y, offset.z).inflate(1.0E-3));
        double dy = offset.y;
        for (AABB s : solids) {
            if (!overlaps(box.minX, box.maxX, s.minX, s.maxX) || !overlaps(box.minZ, box.maxZ, s.minZ, s.maxZ)) continue;
            if (dy > 0 && box.maxY <= s.minY + 1.0E-7) dy = Math.min(dy, s.minY - box.maxY);
            else if (dy < 0 && box.minY >= s.maxY - 1.0E-7) dy = Math.max(dy, s.maxY - box.minY);
        }
        box = box.move(0, dy, 0);
        double dx = offset.x;
        for (AABB s : solids) {
            if (!overlaps(box.minY, box.maxY, s.minY, s.maxY) || !overlaps(box.minZ, box.maxZ, s.minZ, s.maxZ)) continue;
            if (dx > 0 && box.maxX <= s.minX + 1.0E-7) dx = Math.min(dx, s.minX - box.maxX);
            else if (dx < 0 && box.minX >= s.maxX - 1.0E-7) dx = Math.max(dx, s.maxX - box.minX);
        }
        box = box.move(dx, 0, 0);
        double dz = offset.z;
        for (AABB s : solids) {
            if (!overlaps(box.minY, box.maxY, s.minY, s.maxY) || !overlaps(box.minX, box.maxX, s.minX, s.maxX)) continue;
            if (dz > 0 && box.maxZ <= s.minZ + 1.0E-7) dz = Math.min(dz, s.minZ - box.maxZ);
            else if (dz < 0 && box.minZ >= s.maxZ - 1.0E-7) dz = Math.max(dz, s.maxZ - box.minZ);
        }
        setPos(position.add(dx, dy, dz));
        horizontalCollision = dx != offset.x || dz != offset.z;
        verticalCollision = dy != offset.y;
        onGround = verticalCollision && offset.y < 0;
        if (onGround) {
            if (fallDistance > 0) checkFallDamage(fallDistance);
            fallDistance = 0;
        } else if (dy < 0) {
            fallDistance -= dy;
        }
        deltaMovement = new Vec3(dx != offset.x ? 0 : deltaMovement.x, verticalCollision ? 0 : deltaMovement.y, dz != offset.z ? 0 : deltaMovement.z);
    }

    protected void checkFallDamage(double distance) {
    }

    // ---- ticking
    public void tick() { baseTick(); }

    public void baseTick() {
        setOldPosAndRot();
        tickCount++;
        if (invulnerableTime > 0) invulnerableTime--;
        if (remainingFireTicks > 0) {
            if (fireImmune() || isInWater()) {
                remainingFireTicks = Math.max(0, remainingFireTicks - 4);
            } else {
                if (remainingFireTicks % 20 == 0 && level instanceof ServerLevel sl) hurtServer(sl, damageSources().onFire(), 1.0F);
                remainingFireTicks--;
            }
        }
        if (isInLava() && !fireImmune()) {
            igniteForSeconds(15.0F);
            if (level instanceof ServerLevel sl) hurtServer(sl, damageSources().source(DamageTypes.IN_FIRE), 4.0F);
        }
        if (getY() < level.getMinY() - 64 && level instanceof ServerLevel sl) {
            if (this instanceof LivingEntity) hurtServer(sl, damageSources().fellOutOfWorld(), 4.0F);
            else discard();
        }
    }

    // ---- damage and fire
    public final boolean hurt(DamageSource source, float amount) {
        return level instanceof ServerLevel sl && hurtServer(sl, source, amount);
    }

    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }

    public boolean isInvulnerable() { return invulnerable; }
    public boolean fireImmune() { return type.fireImmune(); }
    public boolean isOnFire() { return !fireImmune() && remainingFireTicks > 0; }
    public int getRemainingFireTicks() { return remainingFireTicks; }
    public void setRemainingFireTicks(int ticks) { remainingFireTicks = ticks; }
    public void igniteForSeconds(float seconds) { igniteForTicks((int) Math.floor(seconds * 20.0F)); }
    public void igniteForTicks(int ticks) { if (remainingFireTicks < ticks) remainingFireTicks = ticks; }
    public void clearFire() { remainingFireTicks = Math.min(0, remainingFireTicks); }

    // ---- lifecycle
    public boolean isAlive() { return !isRemoved(); }
    public boolean isRemoved() { return removalReason != null; }
    public void remove(RemovalReason reason) { setRemoved(reason); }
    public void setRemoved(RemovalReason reason) { if (removalReason == null) removalReason = reason; }
    public void discard() { remove(RemovalReason.DISCARDED); }
    public void kill(ServerLevel level) { remove(RemovalReason.KILLED); }

    public enum RemovalReason {
        KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION
    }

    // ---- tags, names, data
    public Set<String> entityTags() { return Collections.unmodifiableSet(tags); }
    public boolean addTag(String tag) { return tags.size() < 1024 && tags.add(tag); }

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    public void setCustomName(Component name) { customName = name; }
    public void setCustomNameVisible(boolean visible) { customNameVisible = visible; }
    public boolean isCustomNameVisible() { return customNameVisible; }
    public Component getName() { return customName != null ? customName : type.getDescription(); }
    public Component getDisplayName() { return getName(); }
    /**
     * Always false in this stub; Minecraft compares the two entities' teams.
     */
    public boolean isAlliedTo(Entity other) { return false; }

    public void sendSystemMessage(Component message) {
    }

    // ---- drops
    public ItemEntity spawnAtLocation(ServerLevel level, Item item) { return spawnAtLocation(level, new ItemStack(item)); }
    public ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack) { return spawnAtLocation(level, stack, 0.0F); }

    public ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack, float yOffset) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level, getX(), getY() + yOffset, getZ(), stack);
        item.setDefaultPickUpDelay();
        level.addFreshEntity(item);
        return item;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "'/" + id + String.format(", %.2f, %.2f, %.2f]", getX(), getY(), getZ());
    }
}
