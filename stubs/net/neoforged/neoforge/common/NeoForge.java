// Plain stand-in for NeoForge.
package net.neoforged.neoforge.common;

import net.neoforged.bus.EventBus;
import net.neoforged.bus.api.IEventBus;

public final class NeoForge {
    /** The game bus: every event that is not an IModBusEvent. */
    public static final IEventBus EVENT_BUS = new EventBus("game");

    private NeoForge() {}
}
