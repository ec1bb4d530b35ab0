// Plain stand-in for Minecraft.
package net.minecraft.client.model.geom;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.model.geom.builders.LayerDefinition;

public final class EntityModelSet {
    private final Map<ModelLayerLocation, LayerDefinition> layers = new LinkedHashMap<>();

    public void add(ModelLayerLocation location, LayerDefinition definition) { layers.put(location, definition); }
    public Map<ModelLayerLocation, LayerDefinition> layers() { return layers; }

    public ModelPart bakeLayer(ModelLayerLocation location) {
        LayerDefinition definition = layers.get(location);
        if (definition == null) throw new IllegalArgumentException("No model for layer " + location);
        return definition.bakeRoot();
    }
}
