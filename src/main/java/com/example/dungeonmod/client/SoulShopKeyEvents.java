/*
 * Defines a rebindable key, H by default, in its own controls category, registers it, and polls it
 * on every client tick. A press closes the soul shop when it is the current screen; otherwise it
 * sends a request packet to the server rather than opening a screen locally. One nested class
 * handles the key registration event and the other handles ticking. Both are separate subscribers.
 */
package com.example.dungeonmod.client;

import com.example.dungeonmod.network.DungeonNetwork;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import org.lwjgl.glfw.GLFW;

public final class SoulShopKeyEvents {
    /**
     * The category id and the key's translation key both use the dungeon_descent namespace.
     */
    public static final KeyMapping.Category DUNGEON_CATEGORY = KeyMapping.Category
            .register(Identifier.fromNamespaceAndPath("dungeon_descent", "dungeon_descent"));

    public static final KeyMapping OPEN_SHOP = new KeyMapping(
            "key.dungeon_descent.open_soul_shop", InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_H, DUNGEON_CATEGORY);

    private SoulShopKeyEvents() {
    }

    @EventBusSubscriber(modid = "dungeon_descent", value = Dist.CLIENT)
    public static final class ModBus {
        @SubscribeEvent
        public static void register(RegisterKeyMappingsEvent event) {
            event.register(OPEN_SHOP);
        }
    }

    @EventBusSubscriber(modid = "dungeon_descent", value = Dist.CLIENT)
    public static final class GameBus {
        @SubscribeEvent
        public static void tick(ClientTickEvent.Post event) {
            // Looping on consumeClick handles every press queued since the last tick in turn, so
            // each press toggles once.
            while (OPEN_SHOP.consumeClick()) {
                if (Minecraft.getInstance().gui.screen() instanceof SoulShopScreen) {
                    Minecraft.getInstance().gui.setScreen(null);
                } else {
                    ClientPacketDistributor.sendToServer(new DungeonNetwork.OpenSoulShopPacket());
                }
            }
        }
    }
}
