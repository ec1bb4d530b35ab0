/*
 * Draws a three-page workbench panel for the SoulforgeMenu container, and switches background art
 * and labels by menu.page(), where 0 is awaken, 1 is forge and anything else is repair. The
 * buttons do no local work: each sends a numeric id to the server through the game mode, so page
 * changes come back only as a new menu.page() value. On the awaken page it reads the artifact in
 * slot 0, maps it to the items it unlocks, and lays those out in a six-column icon grid with
 * matching hover tooltips.
 */
package com.example.dungeonmod.client;

import com.example.dungeonmod.item.DungeonItems;
import com.example.dungeonmod.menu.SoulforgeMenu;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class SoulforgeScreen extends AbstractContainerScreen<SoulforgeMenu> {
    private static final Identifier AWAKEN = Identifier.fromNamespaceAndPath("dungeon_descent", "textures/gui/soulforge_awaken.png");
    private static final Identifier FORGE = Identifier.fromNamespaceAndPath("dungeon_descent", "textures/gui/soulforge_forge.png");
    private static final Identifier REPAIR = Identifier.fromNamespaceAndPath("dungeon_descent", "textures/gui/soulforge_repair.png");
    /**
     * Kept so containerTick can hide it; it is the only widget whose visibility depends on the
     * page.
     */
    private Button consume;

    public SoulforgeScreen(SoulforgeMenu menu, Inventory inv, Component title) {
        // The panel is 220 by 200 pixels, and this size also sets the texture size passed to blit
        // below.
        super(menu, inv, title, 220, 200);
        this.inventoryLabelX = 30;
        this.inventoryLabelY = 106;
    }

    @Override
    protected void init() {
        super.init();
        // The three tab buttons send ids 0, 1 and 2, which line up with the page numbers tested
        // elsewhere in this class.
        addRenderableWidget(
                Button.builder(
                        Component.literal("Awaken"),
                        b -> button(0))
                .bounds(this.leftPos + 12, this.topPos + 8, 60, 20)
                .build()
        );

        addRenderableWidget(
                Button.builder(
                        Component.literal("Forge"),
                        b -> button(1))
                .bounds(this.leftPos + 80, this.topPos + 8, 60, 20)
                .build()
        );

        addRenderableWidget(
                Button.builder(
                        Component.literal("Repair"),
                        b -> button(2))
                .bounds(this.leftPos + 148, this.topPos + 8, 60, 20)
                .build()
        );

        // Action button sending id 10, kept apart from the page ids 0 to 2; its text is the same
        // as the first tab's.
        this.consume = addRenderableWidget(
                Button.builder(
                        Component.literal("Awaken"),
                        b -> button(10))
                .bounds(this.leftPos + 20, this.topPos + 85, 58, 18)
                .build()
        );
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        // Checked every tick, so after a page change the button shows or hides on the next tick,
        // not at the click itself.
        this.consume.visible = this.menu.page() == 0;
    }

    private void button(int id) {
        // Before the client is in a world gameMode can be null; the click is then dropped silently
        // rather than sent.
        if (this.minecraft != null && this.minecraft.gameMode != null) {
            // Sends the container id together with the button id to the server; the id is the only
            // detail of the click that goes with it.
            this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, id);
        }
    }

    public void extractBackground(GuiGraphicsExtractor graphics, int mx, int my, float partial) {
        super.extractBackground(graphics, mx, my, partial);
        Identifier bg = this.menu.page() == 0 ? AWAKEN : (this.menu.page() == 1 ? FORGE : REPAIR);
        // Texture width and height are passed as the panel size, so the whole image maps one to
        // one onto the 220 by 200 panel from its top-left corner.
        graphics.blit(
                RenderPipelines.GUI_TEXTURED,
                bg,
                this.leftPos,
                this.topPos,
                0.0F,
                0.0F,
                this.imageWidth,
                this.imageHeight,
                this.imageWidth,
                this.imageHeight
        );
        // Drawn after the background so the unlock icons sit on top of the page art.
        if (this.menu.page() == 0) this.renderUnlocks(graphics, mx, my);
    }

    protected void extractLabels(GuiGraphicsExtractor g, int mx, int my) {
        if (this.menu.page() == 0) {
            // These coordinates are relative to the panel corner, unlike renderUnlocks, which adds
            // leftPos and topPos itself.
            g.text(this.font, "Artifact", 27, 77, -3557974, false);
            g.text(this.font, "PERMANENT UNLOCKS", 78, 39, -1727397, false);
        }

        if (this.menu.page() == 1) {
            // souls and cost are read from the menu on each frame, so the text follows the menu's
            // values with no caching here.
            g.text(this.font, "Souls: " + this.menu.souls(), 21, 91, -11141121, false);
            g.text(this.font, "Craft cost: " + this.menu.cost(), 130, 91, -13227, false);
        }
    }

    private void renderUnlocks(GuiGraphicsExtractor g, int mx, int my) {
        // An empty slot 0 yields an item that matches no artifact, so unlocks returns an empty
        // list and nothing is drawn.
        List<Item> items = unlocks(this.menu.getSlot(0).getItem().getItem());

        for (int i = 0; i < items.size(); i++) {
            // Six icons per row, 19 pixels apart across and 20 down; for i = 7, column 1 and row 1
            // give x = leftPos + 97 and y = topPos + 69.
            int x = this.leftPos + 78 + i % 6 * 19;
            int y = this.topPos + 49 + i / 6 * 20;
            g.item(new ItemStack(items.get(i)), x, y);
        }
    }

    private void renderUnlockTooltip(GuiGraphicsExtractor g, int mx, int my) {
        // renderUnlocks only runs on page 0, so tooltips are limited to that page to avoid
        // hovering icons that are not drawn.
        if (this.menu.page() != 0) return;
        List<Item> items = unlocks(this.menu.getSlot(0).getItem().getItem());

        for (int i = 0; i < items.size(); i++) {
            // Must match the grid formula in renderUnlocks, or tooltips drift away from the icons
            // they describe.
            int x = this.leftPos + 78 + i % 6 * 19;
            int y = this.topPos + 49 + i / 6 * 20;
            // The hit box is the 16 by 16 icon, so the 3 and 4 pixel gaps between cells show no
            // tooltip.
            if (mx >= x && mx < x + 16 && my >= y && my < y + 16) {
                g.setTooltipForNextFrame(this.font, new ItemStack(items.get(i)), mx, my);
                return;
            }
        }
    }

    // Items permanently unlocked by awakening the given artifact.
    private static List<Item> unlocks(Item artifact) {
        // Artifacts are compared by reference to the registered item instances.
        if (artifact == DungeonItems.TWINBONE_EMBLEM.get()) {
            return List.of(
                    DungeonItems.TWINBONE_HELMET.get(),
                    DungeonItems.TWINBONE_CHESTPLATE.get(),
                    DungeonItems.TWINBONE_LEGGINGS.get(),
                    DungeonItems.TWINBONE_BOOTS.get(),
                    DungeonItems.TWINBONE_BLADES.get(),
                    DungeonItems.BONE_REAVER.get()
            );
        } else if (artifact == DungeonItems.GAOLERS_BROKEN_SHACKLE.get()) {
            return List.of(
                    DungeonItems.GAOLER_HELMET.get(),
                    DungeonItems.GAOLER_CHESTPLATE.get(),
                    DungeonItems.GAOLER_LEGGINGS.get(),
                    DungeonItems.GAOLER_BOOTS.get(),
                    DungeonItems.GAOLER_CHAIN.get(),
                    DungeonItems.PRISON_HAMMER.get()
            );
        } else if (artifact == DungeonItems.ROTHEART_SEED.get()) {
            return List.of(
                    DungeonItems.ROTHEART_HELMET.get(),
                    DungeonItems.ROTHEART_CHESTPLATE.get(),
                    DungeonItems.ROTHEART_LEGGINGS.get(),
                    DungeonItems.ROTHEART_BOOTS.get(),
                    DungeonItems.ROTHEART_STAFF.get()
            );
        } else if (artifact == DungeonItems.COLOSSUS_CORE.get()) {
            return List.of(
                    DungeonItems.COLOSSUS_HELMET.get(),
                    DungeonItems.COLOSSUS_CHESTPLATE.get(),
                    DungeonItems.COLOSSUS_LEGGINGS.get(),
                    DungeonItems.COLOSSUS_BOOTS.get(),
                    DungeonItems.COLOSSUS_MAUL.get(),
                    DungeonItems.COLOSSUS_PICKAXE.get()
            );
        } else {
            // ASHEN_CROWN_FRAGMENT and EMBERSTEP_SEAL share the seven-item ashen set; any item not
            // matched above gets an empty list.
            return artifact != DungeonItems.ASHEN_CROWN_FRAGMENT.get() && artifact != DungeonItems.EMBERSTEP_SEAL.get()
                    ? List.of()
                    : List.of(
                    DungeonItems.ASHEN_HELMET.get(),
                    DungeonItems.ASHEN_CHESTPLATE.get(),
                    DungeonItems.ASHEN_LEGGINGS.get(),
                    DungeonItems.ASHEN_BOOTS.get(),
                    DungeonItems.ASHEN_GREATSWORD.get(),
                    DungeonItems.EMBER_BOW.get(),
                    DungeonItems.ASHEN_PICKAXE.get()
            );
        }
    }

    public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float partial) {
        super.extractRenderState(g, mx, my, partial);
        // The tooltip is queued after the normal render pass, which knows nothing of the unlock
        // grid.
        this.renderUnlockTooltip(g, mx, my);
    }
}
