// Plain stand-in for Minecraft.
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

/** Access to every registry of the running game (the built-in ones and the data ones alike). */
public final class RegistryAccess implements HolderLookup.Provider {
    public static final RegistryAccess INSTANCE = new RegistryAccess();

    private RegistryAccess() {
    }

    @Override
    public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<T>> key) {
        return BuiltInRegistries.registry(key);
    }
}
