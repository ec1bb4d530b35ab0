// Plain stand-in for Minecraft.
package net.minecraft.server.level;

import net.minecraft.world.level.lighting.LevelLightEngine;

/** The chunk source of a server level (chunks are worked out on demand); it owns the light engine. */
public class ServerChunkCache {
    private final LevelLightEngine lightEngine = new LevelLightEngine();

    public LevelLightEngine getLightEngine() { return lightEngine; }
}
