/*
 * Registers the soulforge menu type in the dungeon_descent namespace through a deferred register,
 * which only takes effect once it is attached to the mod event bus.
 */
package com.example.dungeonmod.menu;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class DungeonMenus {
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, "dungeon_descent");

    /**
     * The client factory ignores the extra buffer and builds its copy with
     * ContainerLevelAccess.NULL, so that copy has no block position.
     */
    public static final Supplier<MenuType<SoulforgeMenu>> SOULFORGE = MENUS.register("soulforge",
            () -> IMenuTypeExtension.create((id, inv, buf) -> new SoulforgeMenu(id, inv, net.minecraft.world.inventory.ContainerLevelAccess.NULL)));
}
