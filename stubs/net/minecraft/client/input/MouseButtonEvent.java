// Plain stand-in for Minecraft.
package net.minecraft.client.input;

/** A mouse press at a gui position; button 0 is the left button. */
public record MouseButtonEvent(double x, double y, int button) {}
