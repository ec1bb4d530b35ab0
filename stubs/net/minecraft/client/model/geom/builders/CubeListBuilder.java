// Plain stand-in for Minecraft.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike Minecraft's builder, this one has no mirror() and no named boxes.
 */
public final class CubeListBuilder {
    /** A box as declared: texture offset, origin, size and growth. */
    public record CubeDefinition(int u, int v, float x, float y, float z, float w, float h, float d, CubeDeformation grow) {}

    private final List<CubeDefinition> cubes = new ArrayList<>();
    private int u, v;

    public static CubeListBuilder create() { return new CubeListBuilder(); }

    public CubeListBuilder texOffs(int u, int v) { this.u = u; this.v = v; return this; }

    public CubeListBuilder addBox(float x, float y, float z, float w, float h, float d) {
        return addBox(x, y, z, w, h, d, CubeDeformation.NONE);
    }

    public CubeListBuilder addBox(float x, float y, float z, float w, float h, float d, CubeDeformation grow) {
        cubes.add(new CubeDefinition(u, v, x, y, z, w, h, d, grow));
        return this;
    }

    public List<CubeDefinition> getCubes() { return List.copyOf(cubes); }
}
