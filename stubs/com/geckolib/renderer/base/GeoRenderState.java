// Plain stand-in for GeckoLib.
package com.geckolib.renderer.base;

import com.geckolib.constant.dataticket.DataTicket;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.Identifier;

/** Per-frame data a GeckoLib renderer hands to its model (vanilla render states carry it too). */
public interface GeoRenderState {
    DataTicket<Identifier> MODEL = DataTicket.create("geckolib:model", Identifier.class);
    DataTicket<Identifier> TEXTURE = DataTicket.create("geckolib:texture", Identifier.class);
    DataTicket<Identifier> ANIMATION = DataTicket.create("geckolib:animation", Identifier.class);
    /** "controller: animation" for each controller that has an animation this frame. */
    @SuppressWarnings("unchecked")
    DataTicket<List<String>> PLAYING = DataTicket.create("geckolib:playing", (Class<List<String>>) (Class<?>) List.class);
    DataTicket<Identifier> GLOWMASK = DataTicket.create("geckolib:glowmask", Identifier.class);

    Map<DataTicket<?>, Object> getDataMap();

    default <D> void addGeckolibData(DataTicket<D> ticket, D value) { getDataMap().put(ticket, value); }

    @SuppressWarnings("unchecked")
    default <D> D getGeckolibData(DataTicket<D> ticket) { return (D) getDataMap().get(ticket); }

    @SuppressWarnings("unchecked")
    default <D> D getOrDefaultGeckolibData(DataTicket<D> ticket, D defaultValue) {
        Object value = getDataMap().get(ticket);
        return value == null ? defaultValue : (D) value;
    }


    /** A render state of its own, for items. */
    class Impl implements GeoRenderState {
        private final Map<DataTicket<?>, Object> data = new LinkedHashMap<>();

        @Override public Map<DataTicket<?>, Object> getDataMap() { return data; }
    }
}
