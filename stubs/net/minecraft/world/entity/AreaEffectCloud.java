// Plain stand-in for Minecraft.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/** A lingering cloud: after its wait time it gives its effects to living entities inside its radius, each at most once a second. */
public class AreaEffectCloud extends Entity {
    private final List<MobEffectInstance> effects = new ArrayList<>();
    private final Map<Entity, Integer> victims = new HashMap<>();
    private LivingEntity owner;
    private float radius = 3.0F;
    private float radiusPerTick;
    private int duration = 600;
    private int waitTime = 20;
    private int reapplicationDelay = 20;

    public AreaEffectCloud(EntityType<? extends AreaEffectCloud> type, Level level) {
        super(type, level);
        noPhysics = true;
    }

    public AreaEffectCloud(Level level, double x, double y, double z) {
        this(EntityTypes.AREA_EFFECT_CLOUD, level);
        setPos(x, y, z);
    }

    public void setOwner(LivingEntity owner) { this.owner = owner; }
    public LivingEntity getOwner() { return owner; }
    public void setRadius(float radius) { this.radius = radius; }
    public void setRadiusPerTick(float perTick) { radiusPerTick = perTick; }
    public void setDuration(int duration) { this.duration = duration; }
    public int getDuration() { return duration; }
    public void setWaitTime(int waitTime) { this.waitTime = waitTime; }
    public void addEffect(MobEffectInstance effect) { effects.add(effect); }

    @Override
    public void tick() {
        baseTick();
        if (tickCount >= waitTime + duration) {
            discard();
            return;
        }
        if (tickCount < waitTime) return;
        radius += radiusPerTick;
        if (radius < 0.5F) {
            discard();
            return;
        }
        victims.values().removeIf(until -> until <= tickCount);
        if (tickCount % 5 != 0 || effects.isEmpty()) return;
        AABB box = new AABB(getX() - radius, getY() - 0.5, getZ() - radius, getX() + radius, getY() + 3.0, getZ() + radius);
        for (LivingEntity e : level().getEntitiesOfClass(LivingEntity.class, box, LivingEntity::isAlive)) {
            if (victims.containsKey(e)) continue;
            double dx = e.getX() - getX(), dz = e.getZ() - getZ();
            if (dx * dx + dz * dz > radius * radius) continue;
            victims.put(e, tickCount + reapplicationDelay);
            // Minecraft's cloud also skips entities that potions don't affect and applies instant
            // effects at once, while here every effect is copied and added as it is.
            for (MobEffectInstance effect : effects) e.addEffect(new MobEffectInstance(effect), this);
        }
    }
}
