/*
 * Resolves GeckoLib geometry and texture locations for boss armor items from the ARMOR_SET value
 * in the render state. The animation is always the Gaoler armor animation. A render state without
 * a set is treated as COLOSSUS for both the geometry and the texture.
 */
package com.example.dungeonmod.client.model;

import com.example.dungeonmod.client.render.DungeonGeoRenderData;
import com.example.dungeonmod.item.BossArmorItem;
import com.example.dungeonmod.item.BossSet;
import com.geckolib.model.GeoModel;
import com.geckolib.renderer.base.GeoRenderState;

import net.minecraft.resources.Identifier;

public final class RemainingBossArmorGeoModel extends GeoModel<BossArmorItem> {
    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("dungeon_descent", path);
    }

    public Identifier getModelResource(final GeoRenderState renderState) {
        // ROTHEART uses the twinbone_armor geometry and ASHEN uses ashen_armor. Every other set,
        // including COLOSSUS and TWINBONE, uses gaoler_armor.
        BossSet set = renderState.getOrDefaultGeckolibData(DungeonGeoRenderData.ARMOR_SET, BossSet.COLOSSUS);
        return id(set == BossSet.ROTHEART ? "twinbone_armor" : set == BossSet.ASHEN ? "ashen_armor" : "gaoler_armor");
    }

    public Identifier getTextureResource(final GeoRenderState renderState) {
        BossSet set = renderState.getOrDefaultGeckolibData(DungeonGeoRenderData.ARMOR_SET, BossSet.COLOSSUS);
        // COLOSSUS and ASHEN have their own armor texture sheets, and ROTHEART uses rotbound.png
        // under textures/entity. Every other set uses the iron_gaoler texture.
        if (set == BossSet.COLOSSUS) {
            return id("textures/models/armor/colossus_geo.png");
        }
        if (set == BossSet.ASHEN) {
            return id("textures/models/armor/ashen_geo.png");
        }
        return id("textures/entity/" + (set == BossSet.ROTHEART ? "rotbound.png" : "iron_gaoler.png"));
    }

    @Override
    public Identifier getAnimationResource(final BossArmorItem animatable) {
        return id("gaoler_armor");
    }
}
