/*
 * Chooses between two weapon geometries on each model lookup, while both weapons keep one shared
 * texture and one animation file. The item being drawn is read back from the render state under
 * GeckoLib's CURRENT_ITEM ticket.
 */
package com.example.dungeonmod.client.model;

import com.example.dungeonmod.item.BossWeaponItem;
import com.geckolib.model.GeoModel;
import com.geckolib.renderer.GeoItemRenderer;
import com.geckolib.renderer.base.GeoRenderState;

import net.minecraft.resources.Identifier;

public final class TwinboneWeaponGeoModel extends GeoModel<BossWeaponItem> {
    private static final Identifier BLADES = id("twinbone_blades");
    private static final Identifier REAVER = id("bone_reaver");
    private static final Identifier TEXTURE = id("textures/entity/two_headed_skeleton_boss.png");
    private static final Identifier ANIMATION = id("twinbone_weapons");

    private static Identifier id(String path) { return Identifier.fromNamespaceAndPath("dungeon_descent", path); }
    public Identifier getModelResource(GeoRenderState renderState) {
        // The ticket value is cast to BossWeaponItem, so this model expects only BossWeaponItem
        // items in that slot.
        BossWeaponItem item = (BossWeaponItem) renderState.getGeckolibData(GeoItemRenderer.CURRENT_ITEM);
        // BONE_REAVER selects the reaver geometry, and every other kind falls back to the blades.
        return item.kind() == BossWeaponItem.Kind.BONE_REAVER ? REAVER : BLADES;
    }
    public Identifier getTextureResource(GeoRenderState renderState) { return TEXTURE; }
    @Override public Identifier getAnimationResource(BossWeaponItem item) { return ANIMATION; }
}
