/*
 * Turns a placed anvil into the Soulforge Anvil by using an Ashen Soul Core on it. It then renders
 * the block entity through the client and checks the full GeckoLib resource ids and that its
 * controller plays the idle animation.
 */
package com.example.dungeonmod.client.render;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.example.dungeonmod.item.DungeonItems;
import com.geckolib.renderer.base.GeoRenderState;

import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

/** Job 36: the Soulforge Anvil made from an anvil renders through its GeckoLib block renderer, idling. */
class SoulforgeRendererTest {
    @TempDir
    Path run;

    @Test
    void soulforgeAnvilResolvesModelTextureAndIdleAnimation() {
        Host h = Host.start(new Host.Settings(3L, "minecraft:plains", run));
        BlockPos pos = h.player().blockPosition().offset(2, 0, 0);
        // Flag 3 notifies neighbours and sends the change to clients, so the client sees the anvil
        // before it is used.
        h.overworld().setBlock(pos, Blocks.ANVIL.defaultBlockState(), 3);
        h.player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(DungeonItems.ASHEN_SOUL_CORE.get()));
        h.useItemOn(pos, Direction.UP, InteractionHand.MAIN_HAND);
        h.tick(2);
        GeoRenderState s = h.client().renderBlockEntity(h.overworld().getBlockEntity(pos));
        assertEquals("dungeon_descent:soulforge_anvil dungeon_descent:textures/block/soulforge_anvil_geo.png dungeon_descent:soulforge_anvil",
                s.getGeckolibData(GeoRenderState.MODEL) + " " + s.getGeckolibData(GeoRenderState.TEXTURE) + " " + s.getGeckolibData(GeoRenderState.ANIMATION));
        // One controller, playing only the idle animation.
        assertEquals(List.of("main_controller: animation.soulforge_anvil.idle"), s.getGeckolibData(GeoRenderState.PLAYING));
    }
}
