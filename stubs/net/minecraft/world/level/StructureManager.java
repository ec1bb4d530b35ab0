// Plain stand-in for Minecraft.
package net.minecraft.world.level;

/** Structure lookups during generation; pieces receive it but the flat world needs nothing from it. */
public class StructureManager {
    private final Level level;

    public StructureManager(Level level) { this.level = level; }

    public Level level() { return level; }
}
