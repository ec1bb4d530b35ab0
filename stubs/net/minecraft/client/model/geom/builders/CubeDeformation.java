// Plain stand-in for Minecraft.
package net.minecraft.client.model.geom.builders;

/**
 * Minecraft keeps a separate growth per axis; this has one.
 */
public record CubeDeformation(float grow) {
    public static final CubeDeformation NONE = new CubeDeformation(0.0F);

    public CubeDeformation extend(float more) { return new CubeDeformation(grow + more); }
}
