// Plain stand-in for Minecraft.
package net.minecraft.world.level.material;

/** The fluid in a block: none, water (a water block or a waterlogged one) or lava. */
public final class FluidState {
    public static final FluidState EMPTY = new FluidState("empty");
    public static final FluidState WATER_SOURCE = new FluidState("water");
    public static final FluidState LAVA_SOURCE = new FluidState("lava");
    private final String fluid;

    private FluidState(String fluid) { this.fluid = fluid; }

    public boolean isEmpty() { return this == EMPTY; }
    @Override public String toString() { return fluid; }
}
