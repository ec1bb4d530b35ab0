// Plain stand-in for Minecraft.
package net.minecraft.client.renderer.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public final class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?, ?>> renderers = new LinkedHashMap<>();

    /** Builds one renderer per registered provider, as a resource reload does. */
    public void createRenderers(Map<EntityType<?>, EntityRendererProvider<?>> providers, EntityRendererProvider.Context context) {
        renderers.clear();
        providers.forEach((type, provider) -> renderers.put(type, provider.create(context)));
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T, ?> getRenderer(T entity) {
        // Players are looked up by entity type like anything else here, whereas the game picks a
        // player renderer by skin model.
        EntityRenderer<?, ?> renderer = renderers.get(entity.getType());
        if (renderer == null) throw new IllegalStateException("No entity renderer registered for " + entity.getType());
        return (EntityRenderer<? super T, ?>) renderer;
    }

    public Map<EntityType<?>, EntityRenderer<?, ?>> renderers() { return renderers; }
}
