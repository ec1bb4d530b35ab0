// Plain stand-in for Minecraft.
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    public static int floor(double v) { return (int) Math.floor(v); }
    public static int ceil(double v) { return (int) Math.ceil(v); }
    public static float clamp(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
    public static double clamp(double v, double min, double max) { return v < min ? min : Math.min(v, max); }
    /**
     * Exact Math.atan2 here, unlike Minecraft's table-based approximation.
     */
    public static double atan2(double y, double x) { return Math.atan2(y, x); }

    public static float wrapDegrees(float deg) {
        float f = deg % 360.0F;
        if (f >= 180.0F) f -= 360.0F;
        if (f < -180.0F) f += 360.0F;
        return f;
    }
}
