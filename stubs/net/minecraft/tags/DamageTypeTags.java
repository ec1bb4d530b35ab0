// Plain stand-in for Minecraft.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.damagesource.DamageType;

/**
 * Only is_projectile of Minecraft's damage type tags is defined here.
 */
public final class DamageTypeTags {
    public static final TagKey<DamageType> IS_PROJECTILE = TagKey.vanilla(Registries.DAMAGE_TYPE, "is_projectile",
            "arrow", "trident", "mob_projectile", "unattributed_fireball", "fireball", "wither_skull", "thrown", "wind_charge");

    private DamageTypeTags() {
    }
}
