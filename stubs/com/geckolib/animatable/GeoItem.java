// Plain stand-in for GeckoLib.
package com.geckolib.animatable;

import com.geckolib.animatable.client.GeoRenderProvider;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

public interface GeoItem extends GeoAnimatable {
    /** Items whose animations the server may trigger by id. */
    Set<GeoAnimatable> SYNCED_ANIMATABLES = ConcurrentHashMap.newKeySet();

    static void registerSyncedAnimatable(GeoAnimatable animatable) { SYNCED_ANIMATABLES.add(animatable); }

    /** Hands GeckoLib the item's render provider; items without custom rendering offer none. */
    default void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {}
}
