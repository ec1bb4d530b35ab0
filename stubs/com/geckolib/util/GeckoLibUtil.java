// Plain stand-in for GeckoLib.
package com.geckolib.util;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.animatable.GeoItem;
import com.geckolib.animatable.client.GeoRenderProvider;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.world.item.Item;

public final class GeckoLibUtil {
    private static final Map<Item, GeoRenderProvider> RENDER_PROVIDERS = new ConcurrentHashMap<>();

    private GeckoLibUtil() {}

    public static AnimatableInstanceCache createInstanceCache(GeoAnimatable animatable) {
        return new AnimatableInstanceCache(animatable);
    }

    /** The provider the item hands over in createGeoRenderer, asked once per item; DEFAULT when none. */
    public static GeoRenderProvider getRenderProvider(Item item) {
        return RENDER_PROVIDERS.computeIfAbsent(item, i -> {
            GeoRenderProvider[] provided = {GeoRenderProvider.DEFAULT};
            if (i instanceof GeoItem geoItem) geoItem.createGeoRenderer(p -> provided[0] = p);
            return provided[0];
        });
    }
}
