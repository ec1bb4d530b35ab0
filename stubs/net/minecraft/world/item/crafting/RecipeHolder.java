// Plain stand-in for Minecraft.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.Identifier;

/** A recipe with its id. */
public record RecipeHolder<T extends Recipe<?>>(Identifier id, T value) {
}
