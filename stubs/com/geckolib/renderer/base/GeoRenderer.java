// Plain stand-in for GeckoLib.
package com.geckolib.renderer.base;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.model.GeoModel;
import com.geckolib.renderer.layer.GeoRenderLayer;
import java.util.List;

/** Shared by every GeckoLib renderer: O is the object related to the animatable (Void, an item stack, armour data). */
public interface GeoRenderer<T extends GeoAnimatable, O, R extends GeoRenderState> {
    GeoModel<T> getGeoModel();

    List<GeoRenderLayer<T, O, R>> getRenderLayers();

    default void addRenderData(T animatable, O relatedObject, R renderState, float partialTick) {}

    /** The renderer's addRenderData, then the model's resources (which must exist), then the layers. */
    default void fillGeoRenderState(T animatable, O relatedObject, R renderState, float partialTick, long instanceId) {
        addRenderData(animatable, relatedObject, renderState, partialTick);
        getGeoModel().resolve(animatable, renderState, instanceId);
        for (GeoRenderLayer<T, O, R> layer : getRenderLayers()) layer.addRenderData(animatable, relatedObject, renderState);
    }
}
