// Plain stand-in for Minecraft.
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
