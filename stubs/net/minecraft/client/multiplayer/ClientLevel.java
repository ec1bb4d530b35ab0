// Plain stand-in for Minecraft.
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** The client's view of the level the player is in: its blocks, time and weather as the server has them. */
public class ClientLevel extends Level {
    private final Level serverLevel;

    public ClientLevel(Level serverLevel) {
        super(serverLevel.dimension(), true, serverLevel.getGenerator(), RandomSource.create());
        this.serverLevel = serverLevel;
    }

    public Level serverLevel() { return serverLevel; }

    @Override public long getGameTime() { return serverLevel.getGameTime(); }
    @Override public long getDayTime() { return serverLevel.getDayTime(); }
    @Override public boolean isRaining() { return serverLevel.isRaining(); }
    @Override public boolean isThundering() { return serverLevel.isThundering(); }
    /**
     * Reads the server's blocks directly; Minecraft's client keeps its own packet-fed copy.
     */
    @Override public BlockState getBlockState(BlockPos pos) { return serverLevel.getBlockState(pos); }
    @Override public BlockEntity getBlockEntity(BlockPos pos) { return serverLevel.getBlockEntity(pos); }
}
