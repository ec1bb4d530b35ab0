/*
 * Makes a vanilla bow with 768 durability and fire resistance that always reports the Ashen boss
 * set, whatever Properties it receives.
 */
package com.example.dungeonmod.item;

import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.Item;

/** Fire-resistant bow belonging to the Ashen boss set. */
public final class EmberBowItem extends BowItem implements BossEquipmentItem {
    public EmberBowItem(Item.Properties properties) {
        super(properties.durability(768).fireResistant());
    }

    @Override
    public BossSet bossSet() {
        return BossSet.ASHEN;
    }
}
