// Plain stand-in for Minecraft.
package net.minecraft.world.item.equipment;

/** Marker for the registry of worn-equipment model assets. */
public interface EquipmentAsset {
}
