/*
 * Displays a scrollable four-column grid of artifacts built from DungeonNetwork.SOUL_ARTIFACTS,
 * each price scaled by a server-supplied multiplier. When the shop is already showing, open
 * overwrites the soul count, creative flag and multiplier in place, keeping the scroll position;
 * otherwise it installs a new screen. Drawing, clicking and scrolling each recompute the same
 * layout and scroll limit. A left click on an affordable, visible card sends that card's index to
 * the server.
 */
package com.example.dungeonmod.client;

import com.example.dungeonmod.item.SoulArtifactItem;
import com.example.dungeonmod.network.DungeonNetwork;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

public final class SoulShopScreen extends Screen {
    /**
     * Non-final so open can refresh an already open screen without resetting scrollOffset.
     */
    private int souls;
    private boolean creative;
    private double priceMultiplier;
    private int scrollOffset;

    private SoulShopScreen(int souls, boolean creative, double priceMultiplier) {
        super(Component.literal("Boss Soul Reliquary"));
        this.souls = souls;
        this.creative = creative;
        this.priceMultiplier = priceMultiplier;
    }

    public static void open(int souls, boolean creative, double priceMultiplier) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.gui.screen() instanceof SoulShopScreen screen) {
            screen.souls = souls;
            screen.creative = creative;
            screen.priceMultiplier = priceMultiplier;
        } else {
            minecraft.gui.setScreen(new SoulShopScreen(souls, creative, priceMultiplier));
        }
    }

    private static List<ItemStack> items() {
        // Builds fresh stacks on every call, so card positions follow SOUL_ARTIFACTS order, and
        // the index sent in BuySoulArtifactPacket is a position in that list.
        return DungeonNetwork.SOUL_ARTIFACTS.stream().map(supplier -> new ItemStack(supplier.get())).toList();
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        extractTransparentBackground(graphics);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        List<ItemStack> items = items();
        // The panel is at most 720 by 410, shrinking to keep at least 10 px of margin on each
        // side.
        int pw = Math.min(720, width - 20), ph = Math.min(410, height - 20);
        int px = (width - pw) / 2, py = (height - ph) / 2;
        graphics.fill(px, py, px + pw, py + ph, 0xF0100D16);
        graphics.fill(px + 2, py + 2, px + pw - 2, py + 5, 0xFF8D55C7);
        graphics.centeredText(font, title.copy().withStyle(ChatFormatting.BOLD, ChatFormatting.LIGHT_PURPLE), width / 2, py + 14, 0xFFFFFFFF);
        graphics.text(font, creative ? "CREATIVE MODE • PURCHASES ARE FREE" : "BOSS SOULS: " + souls, px + 16, py + 34,
                creative ? 0xFF55FF88 : 0xFF66E5FF, true);
        graphics.text(font, "Limited-use relics • Right-click to activate", px + pw - 245, py + 34, 0xFFAAAAAA, false);

        // With pw 720, cardW is (720 - 32 - 21) / 4 = 166 after integer division.
        int cols = 4, gap = 7, cardW = (pw - 32 - gap * (cols - 1)) / cols, cardH = 62;
        int startY = py + 55, viewBottom = py + ph - 10;
        ItemStack hovered = ItemStack.EMPTY;
        // The offset is clamped while drawing as well as when scrolling, so a window resize that
        // lowers the limit cannot leave the grid scrolled past its end.
        int maxScroll = maxScroll(items.size(), cols, cardH, gap, startY, viewBottom);
        scrollOffset = Math.min(scrollOffset, maxScroll);
        // Clips cards that are partly scrolled outside the viewport.
        graphics.enableScissor(px + 10, startY, px + pw - 10, viewBottom);
        for (int i = 0; i < items.size(); i++) {
            int x = px + 16 + (i % cols) * (cardW + gap), y = startY + (i / cols) * (cardH + gap) - scrollOffset;
            // Cards wholly above or below the viewport are skipped.
            if (y + cardH < startY || y > viewBottom) {
                continue;
            }
            ItemStack stack = items.get(i);
            SoulArtifactItem artifact = (SoulArtifactItem) stack.getItem();
            // The price is rounded and floored at zero, the same formula mouseClicked uses. For
            // example, cost 30 at multiplier 1.25 gives 37.5, which rounds to 38.
            int shownCost = Math.max(0, (int) Math.round(artifact.kind().cost * priceMultiplier));
            boolean can = creative || souls >= shownCost;
            // Hover is limited to the visible part of a card, so its clipped part cannot be
            // hovered.
            boolean inside = mouseX >= x && mouseX < x + cardW && mouseY >= Math.max(y, startY)
                    && mouseY < Math.min(y + cardH, viewBottom);
            graphics.fill(x, y, x + cardW, y + cardH, inside ? 0xFFB876E8 : 0xFF503565);
            graphics.fill(x + 2, y + 2, x + cardW - 2, y + cardH - 2, 0xEA17131E);
            graphics.item(stack, x + 8, y + 9);
            graphics.text(font, stack.getHoverName(), x + 31, y + 8, 0xFFFFFFFF, false);
            graphics.text(font, creative ? "FREE" : shownCost + " Souls", x + 31, y + 22,
                    can ? 0xFF66E5FF : 0xFFFF6666, false);
            graphics.text(font, artifact.kind().uses + " uses", x + 31, y + 35, 0xFFAAAAAA, false);
            graphics.centeredText(font, can ? "CLICK TO BUY" : "NEED MORE SOULS", x + cardW / 2, y + 49,
                    can ? 0xFFDCA8FF : 0xFF995555);
            if (inside) hovered = stack;
        }
        graphics.disableScissor();
        if (maxScroll > 0) {
            int trackX = px + pw - 7, trackH = viewBottom - startY;
            graphics.fill(trackX, startY, trackX + 3, viewBottom, 0xFF33283D);
            // The thumb shrinks as the hidden content grows but is never under 24 px. With trackH
            // 345 and maxScroll 100, it is 345 * 345 / 445 = 267.
            int thumbH = Math.max(24, trackH * trackH / (trackH + maxScroll));
            // The thumb top moves linearly over trackH - thumbH as scrollOffset goes from 0 to
            // maxScroll.
            int thumbY = startY + (int) ((trackH - thumbH) * ((double) scrollOffset / maxScroll));
            graphics.fill(trackX, thumbY, trackX + 3, thumbY + thumbH, 0xFFB876E8);
        }
        if (!hovered.isEmpty()) graphics.setTooltipForNextFrame(font, hovered, mouseX, mouseY);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mx = event.x(), my = event.y();
        if (event.button() != 0) return super.mouseClicked(event, doubleClick);
        List<ItemStack> items = items();
        int pw = Math.min(720, width - 20), ph = Math.min(410, height - 20);
        int px = (width - pw) / 2, py = (height - ph) / 2;
        int cols = 4, gap = 7, cardW = (pw - 32 - gap * (cols - 1)) / cols, cardH = 62;
        int startY = py + 55, viewBottom = py + ph - 10;
        for (int i = 0; i < items.size(); i++) {
            int x = px + 16 + (i % cols) * (cardW + gap), y = startY + (i / cols) * (cardH + gap) - scrollOffset;
            SoulArtifactItem artifact = (SoulArtifactItem) items.get(i).getItem();
            int cost = Math.max(0, (int) Math.round(artifact.kind().cost * priceMultiplier));
            // Uses the same visibility clipping and affordability check as rendering; in creative
            // mode any visible card sends a packet.
            if (mx >= x && mx < x + cardW && my >= Math.max(y, startY) && my < Math.min(y + cardH, viewBottom)
                    && (creative || souls >= cost)) {
                ClientPacketDistributor.sendToServer(new DungeonNetwork.BuySoulArtifactPacket(i));
                return true;
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        List<ItemStack> items = items();
        int ph = Math.min(410, height - 20), py = (height - ph) / 2;
        int startY = py + 55, viewBottom = py + ph - 10;
        // These literals repeat the columns, card height and gap used in the other methods and
        // must stay in step with them.
        int max = maxScroll(items.size(), 4, 62, 7, startY, viewBottom);
        if (max <= 0) return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
        // Only the sign of scrollY counts, so each wheel event moves 42 px. A positive value
        // scrolls toward the top, and the result is clamped to 0 through max.
        scrollOffset = Math.max(0, Math.min(max, scrollOffset - ((int) Math.signum(scrollY) * 42)));
        return true;
    }

    private static int maxScroll(int count, int cols, int cardH, int gap, int startY, int viewBottom) {
        // Uses ceiling division: 10 items in 4 columns make 3 rows, a content height of 3 * 69 - 7
        // = 200, minus the viewport height, floored at zero.
        int rows = (count + cols - 1) / cols;
        return Math.max(0, rows * (cardH + gap) - gap - (viewBottom - startY));
    }
}
