// Plain stand-in for Minecraft.
package net.minecraft.client.gui.screens;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

/** The screen factory registered for each menu type. */
public final class MenuScreens {
    @FunctionalInterface
    public interface ScreenConstructor<M extends AbstractContainerMenu, U extends Screen> {
        U create(M menu, Inventory inventory, Component title);
    }

    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new LinkedHashMap<>();

    private MenuScreens() {}

    public static <M extends AbstractContainerMenu, U extends Screen> void register(MenuType<? extends M> type, ScreenConstructor<M, U> constructor) {
        if (SCREENS.putIfAbsent(type, constructor) != null) throw new IllegalStateException("Duplicate menu screen for " + type);
    }

    public static boolean has(MenuType<?> type) { return SCREENS.containsKey(type); }

    /** The screen for an opened menu, or null when its type has no registered screen. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Screen create(AbstractContainerMenu menu, Inventory inventory, Component title) {
        // Minecraft's version opens the screen itself and logs a warning when none is registered;
        // this stub only returns it or null.
        ScreenConstructor constructor = SCREENS.get(menu.getType());
        return constructor == null ? null : constructor.create(menu, inventory, title);
    }
}
