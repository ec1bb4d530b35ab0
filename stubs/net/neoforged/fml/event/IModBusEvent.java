// Plain stand-in for NeoForge.
package net.neoforged.fml.event;

/** Marks events that are posted on the mod's own bus instead of NeoForge.EVENT_BUS. */
public interface IModBusEvent {
}
