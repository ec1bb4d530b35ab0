// Plain stand-in for Minecraft.
package net.minecraft.client.renderer.entity.state;

import com.geckolib.constant.dataticket.DataTicket;
import com.geckolib.renderer.base.GeoRenderState;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;

/** What a renderer read from an entity for one frame (GeckoLib's extra data is attached here, as its mixin does). */
public class EntityRenderState implements GeoRenderState {
    public EntityType<?> entityType;
    public double x, y, z;
    public double distanceToCameraSq;
    public float ageInTicks;
    public float shadowRadius;
    public Component nameTag;
    private final Map<DataTicket<?>, Object> geckolibData = new LinkedHashMap<>();

    @Override public Map<DataTicket<?>, Object> getDataMap() { return geckolibData; }
}
