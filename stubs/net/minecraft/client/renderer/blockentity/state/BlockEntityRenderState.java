// Plain stand-in for Minecraft.
package net.minecraft.client.renderer.blockentity.state;

import com.geckolib.constant.dataticket.DataTicket;
import com.geckolib.renderer.base.GeoRenderState;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class BlockEntityRenderState implements GeoRenderState {
    public BlockPos blockPos;
    public BlockEntityType<?> blockEntityType;
    private final Map<DataTicket<?>, Object> geckolibData = new LinkedHashMap<>();

    @Override public Map<DataTicket<?>, Object> getDataMap() { return geckolibData; }
}
