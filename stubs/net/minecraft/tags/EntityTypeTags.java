// Plain stand-in for Minecraft.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;

/**
 * Only the undead tag of Minecraft's entity type tags is defined here.
 */
public final class EntityTypeTags {
    public static final TagKey<EntityType<?>> UNDEAD = TagKey.vanilla(Registries.ENTITY_TYPE, "undead",
            "zombie", "husk", "drowned", "zombie_villager", "zombified_piglin", "zoglin", "skeleton", "stray", "wither_skeleton",
            "bogged", "skeleton_horse", "zombie_horse", "phantom", "wither");

    private EntityTypeTags() {
    }
}
