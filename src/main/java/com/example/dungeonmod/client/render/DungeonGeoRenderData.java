/*
 * Holds the typed GeckoLib data tickets that renderers here use to pass the boss phase, the shell
 * state and the armor set into a render state. The private constructor keeps this a constant
 * holder.
 */
package com.example.dungeonmod.client.render;

import com.example.dungeonmod.item.BossSet;
import com.geckolib.constant.dataticket.DataTicket;

public final class DungeonGeoRenderData {
    public static final DataTicket<Integer> ASHEN_PHASE = DataTicket.create("dungeon_descent:ashen_phase", Integer.class);
    public static final DataTicket<Boolean> COLOSSUS_BROKEN = DataTicket.create("dungeon_descent:colossus_broken", Boolean.class);
    public static final DataTicket<BossSet> ARMOR_SET = DataTicket.create("dungeon_descent:armor_set", BossSet.class);

    private DungeonGeoRenderData() {}
}
