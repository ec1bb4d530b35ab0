// Plain stand-in for GeckoLib.
package com.geckolib.renderer;

import com.geckolib.animatable.GeoItem;
import com.geckolib.model.GeoModel;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.base.GeoRenderer;
import com.geckolib.renderer.layer.GeoRenderLayer;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class GeoArmorRenderer<T extends Item & GeoItem, R extends HumanoidRenderState & GeoRenderState>
        implements GeoRenderer<T, GeoArmorRenderer.RenderData, R> {
    /** The worn stack, its slot and its wearer (null when drawn without one). */
    public record RenderData(ItemStack itemStack, EquipmentSlot slot, LivingEntity entity) {}

    protected final GeoModel<T> model;
    protected final List<GeoRenderLayer<T, RenderData, R>> renderLayers = new ArrayList<>();

    public GeoArmorRenderer(GeoModel<T> model) { this.model = model; }

    @Override public GeoModel<T> getGeoModel() { return model; }
    @Override public List<GeoRenderLayer<T, RenderData, R>> getRenderLayers() { return renderLayers; }

    @Override
    public void addRenderData(T animatable, RenderData relatedObject, R renderState, float partialTick) {}

    /** Builds the state for one worn piece. */
    @SuppressWarnings("unchecked")
    public R createRenderState(ItemStack stack, EquipmentSlot slot, LivingEntity wearer) {
        R state = (R) new HumanoidRenderState();
        if (wearer != null) {
            state.entityType = wearer.getType();
            state.x = wearer.getX();
            state.y = wearer.getY();
            state.z = wearer.getZ();
            state.isCrouching = wearer.isCrouching();
        }
        // The partial tick is fixed at 1 and the instance id at 0, so every stack of an item
        // shares one animation manager, whereas GeckoLib keys item animations by a per-stack id.
        fillGeoRenderState((T) stack.getItem(), new RenderData(stack, slot, wearer), state, 1.0F, 0L);
        return state;
    }
}
