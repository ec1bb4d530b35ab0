// Plain stand-in for NeoForge.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;

/**
 * Not cancellable here, unlike NeoForge's event.
 */
public class LivingExperienceDropEvent extends Event {
    private final LivingEntity entity;
    private int experience;
    public LivingExperienceDropEvent(LivingEntity entity, int experience) { this.entity = entity; this.experience = experience; }
    public LivingEntity getEntity() { return entity; }
    public int getDroppedExperience() { return experience; }
    public void setDroppedExperience(int experience) { this.experience = experience; }
}
