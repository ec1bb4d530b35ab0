/*
 * Shows a non-pausing picker over six fixed artifacts, driven by three server values: a bitmask of
 * artifacts already claimed, how many have been claimed, and how many must be claimed. open closes
 * the picker once the claimed count reaches the target, and otherwise installs a new screen
 * holding the latest values. Drawing and clicking each recompute the same two-row, three-column
 * card layout, so hit testing matches what is drawn. A left click on an unclaimed card sends that
 * card's index to the server.
 */
package com.example.dungeonmod.client;

import com.example.dungeonmod.item.DungeonItems;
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

public final class ArtifactRewardScreen extends Screen {
    /**
     * List order fixes each artifact's index: bit i of chosenMask and the index in
     * SelectArtifactPacket both refer to entry i here.
     */
    private static final List<ItemStack> ARTIFACTS = List.of(
            new ItemStack(DungeonItems.TWINBONE_EMBLEM.get()),
            new ItemStack(DungeonItems.GAOLERS_BROKEN_SHACKLE.get()),
            new ItemStack(DungeonItems.ROTHEART_SEED.get()),
            new ItemStack(DungeonItems.COLOSSUS_CORE.get()),
            new ItemStack(DungeonItems.ASHEN_CROWN_FRAGMENT.get()),
            new ItemStack(DungeonItems.EMBERSTEP_SEAL.get()));

    /**
     * Bit i set means ARTIFACTS entry i is claimed; for example, mask 0b000101 marks the twinbone
     * emblem and the rotheart seed.
     */
    private final int chosenMask;
    private final int chosenCount;
    private final int targetCount;

    private ArtifactRewardScreen(int chosenMask, int chosenCount, int targetCount) {
        super(Component.literal("Ashen King's Treasury"));
        this.chosenMask = chosenMask;
        this.chosenCount = chosenCount;
        this.targetCount = targetCount;
    }

    public static void open(int chosenMask, int chosenCount, int targetCount) {
        Minecraft minecraft = Minecraft.getInstance();
        // Once the quota is met, no screen is shown. A reward screen that is already open is
        // closed, but any other open screen is left alone.
        if (chosenCount >= targetCount) {
            if (minecraft.gui.screen() instanceof ArtifactRewardScreen) {
                minecraft.gui.setScreen(null);
            }
            return;
        }
        // A new instance is built each time because the mask and counts are final fields.
        minecraft.gui.setScreen(new ArtifactRewardScreen(chosenMask, chosenCount, targetCount));
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public boolean shouldCloseOnEsc() {
        // Escape cannot dismiss the picker.
        return false;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        extractTransparentBackground(graphics);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);

        // The panel is at most 600 wide with at least 12 px on each side, and 300 tall, never
        // closer than 18 px to the top; a width of 800 gives panelWidth 600 and panelX 100.
        int panelWidth = Math.min(600, width - 24);
        int panelX = (width - panelWidth) / 2;
        int panelY = Math.max(18, (height - 300) / 2);

        graphics.fill(panelX, panelY, panelX + panelWidth, panelY + 300, 0xE4120D0A);
        graphics.fill(panelX + 2, panelY + 2, panelX + panelWidth - 2, panelY + 4, 0xFFFF6A24);
        graphics.centeredText(font, title.copy().withStyle(ChatFormatting.BOLD, ChatFormatting.GOLD), width / 2, panelY + 15, 0xFFFFFFFF);
        graphics.centeredText(font, "The Ashen King has fallen. Choose " + targetCount + " different artifact"
                + (targetCount == 1 ? "." : "s."), width / 2, panelY + 35, 0xFFC8C8C8);
        graphics.centeredText(font, "Choices remaining: " + (targetCount - chosenCount), width / 2, panelY + 50, 0xFFFFB347);

        // Three cards share the panel width after 14 px padding on each side and two 12 px gaps
        // (28 + 24 = 52); with panelWidth 600 each card is 182 wide.
        int cardW = (panelWidth - 52) / 3;
        int cardH = 92;
        ItemStack hovered = ItemStack.EMPTY;
        for (int i = 0; i < ARTIFACTS.size(); i++) {
            // Indices 0 to 2 fill the top row, and 3 to 5 fill a second row 104 px lower.
            int col = i % 3;
            int row = i / 3;
            int x = panelX + 14 + col * (cardW + 12);
            int y = panelY + 72 + row * (cardH + 12);
            boolean selected = (chosenMask & (1 << i)) != 0;
            boolean inside = mouseX >= x && mouseX < x + cardW && mouseY >= y && mouseY < y + cardH;
            // Claimed cards keep their grey border even when hovered.
            int border = selected ? 0xFF555555 : inside ? 0xFFFFA347 : 0xFF7C3A24;
            graphics.fill(x, y, x + cardW, y + cardH, border);
            graphics.fill(x + 2, y + 2, x + cardW - 2, y + cardH - 2, selected ? 0xE4282828 : 0xEA1C1714);

            ItemStack stack = ARTIFACTS.get(i);
            graphics.item(stack, x + cardW / 2 - 8, y + 13);
            graphics.centeredText(font, stack.getHoverName(), x + cardW / 2, y + 38,
                    selected ? 0xFF888888 : 0xFFFFFFFF);
            graphics.centeredText(font, selected ? "CHOSEN" : "CLICK TO CLAIM", x + cardW / 2, y + 67,
                    selected ? 0xFF777777 : 0xFFFFB347);
            if (inside) {
                hovered = stack;
            }
        }

        graphics.centeredText(font, "Hover over an artifact to see all of its effects.", width / 2, panelY + 280,
                0xFF999999);
        // The tooltip is set once after the loop, so at most the one card under the cursor shows
        // it.
        if (!hovered.isEmpty()) {
            graphics.setTooltipForNextFrame(font, hovered, mouseX, mouseY);
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mouseX = event.x();
        double mouseY = event.y();
        if (event.button() != 0) {
            return super.mouseClicked(event, doubleClick);
        }

        // These numbers must match extractRenderState; if one changes without the other, clicks
        // stop landing on the drawn cards.
        int panelWidth = Math.min(600, width - 24);
        int panelX = (width - panelWidth) / 2;
        int panelY = Math.max(18, (height - 300) / 2);
        int cardW = (panelWidth - 52) / 3;
        int cardH = 92;
        for (int i = 0; i < ARTIFACTS.size(); i++) {
            int x = panelX + 14 + (i % 3) * (cardW + 12);
            int y = panelY + 72 + (i / 3) * (cardH + 12);
            // Clicks on claimed cards fall through, so a packet is only sent for an unclaimed
            // index.
            if (mouseX >= x && mouseX < x + cardW && mouseY >= y && mouseY < y + cardH
                    && (chosenMask & (1 << i)) == 0) {
                ClientPacketDistributor.sendToServer(new DungeonNetwork.SelectArtifactPacket(i));
                return true;
            }
        }
        return super.mouseClicked(event, doubleClick);
    }
}
