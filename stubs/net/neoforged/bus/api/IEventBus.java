// Plain stand-in for NeoForge.
package net.neoforged.bus.api;

import java.util.function.Consumer;

public interface IEventBus {
    <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> type, Consumer<T> listener);
    default <T extends Event> void addListener(Class<T> type, Consumer<T> listener) { addListener(EventPriority.NORMAL, false, type, listener); }
    /** A Class registers its static @SubscribeEvent methods, any other object its instance ones. */
    void register(Object target);
    <T extends Event> T post(T event);
}
