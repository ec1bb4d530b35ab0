/*
 * Shows a centered panel with one row per destination label, and on a left click inside a row
 * sends that row's index to the server and closes. The layout is recomputed from the screen size
 * and label count on each render and on each click, so both passes must use the same formulas.
 */
package com.example.dungeonmod.client;

import com.example.dungeonmod.network.DungeonNetwork;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

public final class TeleportDestinationScreen extends Screen {
    private final List<String> labels;

    private TeleportDestinationScreen(List<String> labels) {
        super(Component.literal("Dungeon Waypoint Network"));
        // Copied so later changes by the caller cannot shift row indices while the screen is open.
        this.labels = List.copyOf(labels);
    }

    public static void open(List<String> labels) {
        Minecraft.getInstance().gui.setScreen(new TeleportDestinationScreen(labels));
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        this.extractTransparentBackground(g);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        // Width is capped at 390 but shrinks to leave 12 pixels on each side, and height grows by
        // 34 per row; with width 480 and three labels, pw = 390, ph = 192 and px = 45.
        int pw = Math.min(390, width - 24);
        int ph = 90 + labels.size() * 34;
        int px = (width - pw) / 2;
        int py = (height - ph) / 2;

        g.fill(px, py, px + pw, py + ph, 0xF010111A);
        g.fill(px + 2, py + 2, px + pw - 2, py + 5, 0xFF55D9E8);
        g.centeredText(font, title.copy().withStyle(ChatFormatting.BOLD, ChatFormatting.AQUA), width / 2, py + 15, 0xFFFFFFFF);
        g.centeredText(font, "Choose where to return for your accumulated loot.", width / 2, py + 33, 0xFFBBBBBB);

        for (int i = 0; i < labels.size(); i++) {
            int x = px + 22;
            // Rows are 26 pixels tall on a 34-pixel pitch, which leaves an 8-pixel gap, and are
            // inset 22 pixels from each panel side.
            int y = py + 55 + i * 34;
            int w = pw - 44;
            boolean hover = mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + 26;
            g.fill(x, y, x + w, y + 26, hover ? 0xFF43BCCC : 0xFF275D70);
            // The inner fill is inset by 2 pixels, so the hover-dependent color shows only as a
            // border.
            g.fill(x + 2, y + 2, x + w - 2, y + 24, 0xEA151C25);
            g.centeredText(font, labels.get(i), width / 2, y + 9, hover ? 0xFF8EFFFF : 0xFFD7F7FF);
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mx = event.x();
        double my = event.y();
        // Only the left button selects; other buttons go to the default handling.
        if (event.button() != 0) return super.mouseClicked(event, doubleClick);
        int pw = Math.min(390, width - 24);
        int ph = 90 + labels.size() * 34;
        int px = (width - pw) / 2;
        int py = (height - ph) / 2;
        for (int i = 0; i < labels.size(); i++) {
            int x = px + 22;
            int y = py + 55 + i * 34;
            int w = pw - 44;
            if (mx >= x && mx < x + w && my >= y && my < y + 26) {
                // The packet carries only the row index, so a destination is identified by its
                // position in labels.
                ClientPacketDistributor.sendToServer(new DungeonNetwork.SelectTeleportPacket(i));
                onClose();
                return true;
            }
        }
        return super.mouseClicked(event, doubleClick);
    }
}
