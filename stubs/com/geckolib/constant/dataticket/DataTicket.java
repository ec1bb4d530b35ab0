// Plain stand-in for GeckoLib.
package com.geckolib.constant.dataticket;

/**
 * Tickets compare by identity here; GeckoLib's tickets compare by id and type, so two created with
 * the same id match there.
 */
public final class DataTicket<D> {
    private final String id;
    private final Class<? extends D> type;

    private DataTicket(String id, Class<? extends D> type) {
        this.id = id;
        this.type = type;
    }

    public static <D> DataTicket<D> create(String id, Class<? extends D> type) { return new DataTicket<>(id, type); }

    public String id() { return id; }
    @Override public String toString() { return id; }
}
