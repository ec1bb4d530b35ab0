// Plain stand-in for Minecraft.
package net.minecraft.world.entity;

/** Teleport components given relative to the current value. */
public enum Relative { X, Y, Z, Y_ROT, X_ROT }
