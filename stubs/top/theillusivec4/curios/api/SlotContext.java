// Plain stand-in for Curios.
package top.theillusivec4.curios.api;

import net.minecraft.world.entity.LivingEntity;

/** Which slot (type and index) of which wearer a curio sits in. */
public record SlotContext(String identifier, LivingEntity entity, int index) {}
