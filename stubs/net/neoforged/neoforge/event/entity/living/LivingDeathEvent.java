// Plain stand-in for NeoForge.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;

public class LivingDeathEvent extends Event {
    private final LivingEntity entity;
    public LivingDeathEvent(LivingEntity entity) { this.entity = entity; }
    /** Typed Entity: the mod tests it with instanceof LivingEntity, which Java 17 rejects on a LivingEntity. */
    public Entity getEntity() { return entity; }
}
