// Plain stand-in for Minecraft.
package net.minecraft.world.entity.item;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A dropped stack: falls, slides to a stop, is picked up by a player touching it after its delay, despawns after 5 minutes. */
public class ItemEntity extends Entity {
    /**
     * Stub physics: gravity 0.04, a fixed 0.6 ground friction and a pickup scan in this tick,
     * unlike Minecraft, which uses the friction of the block below and merges nearby item stacks.
     */
    private ItemStack item = ItemStack.EMPTY;
    private int pickupDelay;
    private int age;
    private int health = 5;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityTypes.ITEM, level);
        setPos(x, y, z);
        setYRot(random.nextFloat() * 360.0F);
        setDeltaMovement(random.nextDouble() * 0.2 - 0.1, 0.2, random.nextDouble() * 0.2 - 0.1);
        this.item = stack;
    }

    public ItemStack getItem() { return item; }
    public void setItem(ItemStack stack) { item = stack; }
    public void setPickUpDelay(int ticks) { pickupDelay = ticks; }
    public void setDefaultPickUpDelay() { pickupDelay = 10; }

    @Override
    public void tick() {
        if (item.isEmpty()) {
            discard();
            return;
        }
        baseTick();
        // Unlike Minecraft, a delay of 32767 counts down here too, rather than meaning the item
        // can never be picked up.
        if (pickupDelay > 0) pickupDelay--;
        Vec3 v = getDeltaMovement();
        setDeltaMovement(v.x, v.y - 0.04, v.z);
        move(getDeltaMovement());
        double friction = onGround() ? 0.6 * 0.98 : 0.98;
        v = getDeltaMovement();
        setDeltaMovement(v.x * friction, v.y * 0.98, v.z * friction);
        if (onGround() && getDeltaMovement().y < 0) setDeltaMovement(getDeltaMovement().multiply(1.0, -0.5, 1.0));
        if (++age >= 6000) discard();
        // Here the item looks for players itself; in Minecraft the player's own update touches
        // nearby items and calls playerTouch.
        if (!isRemoved() && pickupDelay == 0 && level() instanceof ServerLevel level) {
            for (Player p : level.getEntitiesOfClass(Player.class, getBoundingBox().inflate(1.0, 0.5, 1.0), Player::isAlive)) {
                playerTouch(p);
                if (isRemoved()) break;
            }
        }
    }

    public void playerTouch(Player player) {
        if (pickupDelay > 0 || item.isEmpty()) return;
        player.getInventory().add(item);
        if (item.isEmpty()) discard();
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isRemoved()) return false;
        health -= (int) amount;
        if (health <= 0) discard();
        return true;
    }
}
