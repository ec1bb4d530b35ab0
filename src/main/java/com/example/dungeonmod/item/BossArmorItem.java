/*
 * A humanoid armor piece belonging to one boss set. It is drawn with GeckoLib models and shows
 * tooltips specific to its set. The constructor builds the piece from the given material and slot
 * type and makes it fire-resistant. The stored set chooses both the renderer and the bonus text in
 * the tooltip. The exhaustive tooltip switches mean BossSet has exactly TWINBONE, GAOLER,
 * ROTHEART, COLOSSUS and ASHEN.
 */
package com.example.dungeonmod.item;

import com.example.dungeonmod.client.render.GaolerArmorRenderer;
import com.example.dungeonmod.client.render.RemainingBossArmorRenderer;
import com.example.dungeonmod.client.render.RotheartArmorRenderer;
import com.example.dungeonmod.client.render.TwinboneArmorRenderer;
import com.geckolib.animatable.GeoItem;
import com.geckolib.animatable.client.GeoRenderProvider;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.renderer.GeoArmorRenderer;
import com.geckolib.util.GeckoLibUtil;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;

public final class BossArmorItem extends Item implements GeoItem {
    private final BossSet set;
    /**
     * Each item instance gets its own GeckoLib animation cache, and getAnimatableInstanceCache
     * returns it.
     */
    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    public BossArmorItem(ArmorMaterial material, ArmorType type, BossSet set, Properties properties) {
        super(properties.fireResistant().humanoidArmor(material, type));
        this.set = set;
    }

    public BossSet bossSet() {
        return set;
    }

    @Override
    public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
        // The provider creates each renderer the first time it is asked for one, then reuses it.
        // It makes at most one renderer per field.
        consumer.accept(new GeoRenderProvider() {
            private TwinboneArmorRenderer twinboneRenderer;
            private GaolerArmorRenderer gaolerRenderer;
            private RotheartArmorRenderer rotheartRenderer;
            private RemainingBossArmorRenderer remainingRenderer;

            @Override
            public GeoArmorRenderer<?, ?> getGeoArmorRenderer(ItemStack itemStack, EquipmentSlot equipmentSlot) {
                // Rotheart, Twinbone and Gaoler each have their own renderer. Any other set, here
                // COLOSSUS or ASHEN, shares the remaining renderer.
                if (set == BossSet.ROTHEART) {
                    if (rotheartRenderer == null) {
                        rotheartRenderer = new RotheartArmorRenderer<>();
                    }
                    return rotheartRenderer;
                }
                if (set == BossSet.TWINBONE) {
                    if (twinboneRenderer == null) {
                        twinboneRenderer = new TwinboneArmorRenderer<>();
                    }
                    return twinboneRenderer;
                }
                if (set == BossSet.GAOLER) {
                    if (gaolerRenderer == null) {
                        gaolerRenderer = new GaolerArmorRenderer<>();
                    }
                    return gaolerRenderer;
                }
                if (remainingRenderer == null) {
                    remainingRenderer = new RemainingBossArmorRenderer<>();
                }
                return remainingRenderer;
            }
        });
    }

    /**
     * No controllers are registered, so GeckoLib drives no animations for these pieces.
     */
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return geoCache;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> tooltip, TooltipFlag flag) {
        // The heading uses the set's display name and colour. After it comes the two-piece line in
        // gray, then the four-piece line in gold.
        tooltip.accept(Component.literal(set.display + " Collection").withStyle(set.color));
        String twoPiece = switch (set) {
            case TWINBONE -> "attack speed and projectile resistance";
            case GAOLER -> "knockback resistance and shorter harmful effects";
            case ROTHEART -> "poison immunity and improved healing";
            case COLOSSUS -> "maximum health and damage resistance";
            case ASHEN -> "fire immunity and increased melee damage";
        };
        tooltip.accept(Component.literal("2 pieces: " + twoPiece).withStyle(ChatFormatting.GRAY));
        String fourPiece = switch (set) {
            case TWINBONE -> "double jump";
            case GAOLER -> "critical-health resistance shockwave";
            case ROTHEART -> "healing spore field";
            case COLOSSUS -> "crouching braced stance";
            case ASHEN -> "fiery dash and Emberstep burst";
        };
        tooltip.accept(Component.literal("4 pieces: " + fourPiece).withStyle(ChatFormatting.GOLD));
    }
}
