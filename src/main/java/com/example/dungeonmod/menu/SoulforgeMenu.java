/*
 * Implements a three-page anvil menu. Page 0 consumes a boss artifact to set a persistent unlock
 * flag, page 1 forges a netherite base plus boss fragments into that set's item for fragments and
 * souls, and page 2 repairs boss gear with its own fragments. Any change to the two input slots
 * runs refresh, which clears the result and cost and rebuilds the preview for the current page.
 * Taking the result runs takeResult, which consumes inputs using the fragment count stored by the
 * last preview. Page, souls and cost reach the client through data slots, and client button ids
 * drive page switching and awakening.
 */
package com.example.dungeonmod.menu;

import com.example.dungeonmod.block.DungeonBlocks;
import com.example.dungeonmod.item.BossArmorItem;
import com.example.dungeonmod.item.BossEquipmentItem;
import com.example.dungeonmod.item.BossPickaxeItem;
import com.example.dungeonmod.item.BossSet;
import com.example.dungeonmod.item.DungeonItems;
import com.example.dungeonmod.network.DungeonNetwork;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.equipment.Equippable;

public final class SoulforgeMenu extends AbstractContainerMenu {
    /**
     * Overriding setChanged routes every placement, removal or shrink in the inputs through
     * slotsChanged, so the preview is always rebuilt after input changes.
     */
    private final Container input = new SimpleContainer(2) {
        @Override
        public void setChanged() {
            super.setChanged();
            SoulforgeMenu.this.slotsChanged(this);
        }
    };
    private final ResultContainer result = new ResultContainer();
    private final ContainerLevelAccess access;
    private final Player player;

    /**
     * Current page: 0 awakening, 1 forging, 2 repair, set only through clickMenuButton.
     */
    private final DataSlot page = DataSlot.standalone();
    /**
     * Soul count is read on the server and mirrored to the client through this slot for display.
     */
    private final DataSlot souls = DataSlot.standalone();
    private final DataSlot cost = DataSlot.standalone();
    private final DataSlot variant = DataSlot.standalone();
    /**
     * Not synced to the client; written by the latest preview and read by takeResult, so it always
     * reflects the inputs that produced the current result.
     */
    private int fragmentsRequired;

    public SoulforgeMenu(int id, Inventory inv, ContainerLevelAccess access) {
        super(DungeonMenus.SOULFORGE.get(), id);
        this.access = access;
        this.player = inv.player;
        addSlot(new Slot(input, 0, 38, 54) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                // Slot 0 takes only artifacts on page 0 and only boss equipment on page 2; on page
                // 1 it takes anything except a fragment, and forgeOutput later rejects unsupported
                // bases.
                return page.get() == 0 ? artifactSet(stack.getItem()) != null
                        : page.get() == 2 ? equipmentSet(stack.getItem()) != null
                        : fragmentSet(stack.getItem()) == null;
            }
        });
        addSlot(new Slot(input, 1, 92, 54) {
            @Override
            public boolean isActive() {
                // The fragment slot is hidden on the awakening page, which uses only slot 0.
                return page.get() != 0;
            }

            @Override
            public boolean mayPlace(ItemStack stack) {
                return page.get() != 0 && fragmentSet(stack.getItem()) != null;
            }
        });
        // The result slot holds a preview built by refresh; it is never filled by the player.
        addSlot(new Slot(result, 0, 166, 54) {
            @Override
            public boolean isActive() {
                return page.get() != 0;
            }

            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }

            @Override
            public void onTake(Player player, ItemStack stack) {
                // Inputs are consumed and souls charged before the vanilla take handling runs.
                takeResult(player);
                super.onTake(player, stack);
            }
        });
        // Main inventory rows become menu slots 3 to 29 and the hotbar 30 to 38, the range
        // quickMoveStack uses for the player inventory.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) addSlot(new Slot(inv, col + row * 9 + 9, 30 + col * 18, 118 + row * 18));
        }
        for (int col = 0; col < 9; col++) addSlot(new Slot(inv, col, 30 + col * 18, 176));
        // Registration order fixes the sync ids of these values between server and client.
        addDataSlot(page);
        addDataSlot(souls);
        addDataSlot(cost);
        addDataSlot(variant);
        refresh();
    }

    public int page() { return page.get(); }
    public int souls() { return souls.get(); }
    public int cost() { return cost.get(); }

    @Override
    public boolean stillValid(Player player) { return stillValid(access, player, DungeonBlocks.SOULFORGE_ANVIL.get()); }

    @Override
    public void slotsChanged(Container container) { refresh(); }

    private void refresh() {
        // Only the server can read the soul balance; the client keeps whatever the data slot last
        // received.
        if (player instanceof ServerPlayer sp) souls.set(DungeonNetwork.souls(sp));
        // Clearing first means any early return in a preview leaves no stale result, cost or
        // fragment count behind.
        result.setItem(0, ItemStack.EMPTY); cost.set(0); fragmentsRequired = 0;
        if (page.get() == 1) forgePreview();
        else if (page.get() == 2) repairPreview();
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // 0..2 switch pages; 10 consumes the artifact on the awakening page
        if (id >= 0 && id <= 2) { page.set(id); refresh(); return true; }
        // Awakening only runs from page 0, where slot 0 can hold an artifact.
        if (id == 10 && page.get() == 0) { consumeArtifact(player); return true; }
        return false;
    }

    private void consumeArtifact(Player player) {
        ItemStack artifact = input.getItem(0);
        // Non-artifact items return early without touching the player's data.
        BossSet set = artifactSet(artifact.getItem());
        if (set == null) return;
        CompoundTag data = player.getPersistentData();
        String key = set.unlockKey;
        // Ashen needs two artifacts, each tracked by its own persistent flag; the set key is
        // written only once both flags are true.
        if (set == BossSet.ASHEN) {
            // artifactSet maps only the crown fragment and the ember seal to ASHEN, so anything
            // other than the crown here is the seal.
            String part = artifact.is(DungeonItems.ASHEN_CROWN_FRAGMENT.get()) ? "DungeonSoulforgeAshenCrown" : "DungeonSoulforgeEmberstep";
            if (data.getBooleanOr(part, false)) { player.sendSystemMessage(Component.literal("That Ashen artifact is already awakened.").withStyle(ChatFormatting.RED)); return; }
            data.putBoolean(part, true); artifact.shrink(1);
            if (data.getBooleanOr("DungeonSoulforgeAshenCrown", false) && data.getBooleanOr("DungeonSoulforgeEmberstep", false)) {
                data.putBoolean(key, true);
                player.sendSystemMessage(Component.literal("Ashen collection permanently awakened!").withStyle(ChatFormatting.RED, ChatFormatting.BOLD));
            } else player.sendSystemMessage(Component.literal("Ashen collection partially awakened — one artifact remains.").withStyle(ChatFormatting.GOLD));
        } else {
            if (data.getBooleanOr(key, false)) { player.sendSystemMessage(Component.literal(set.display + " collection is already awakened.").withStyle(ChatFormatting.RED)); return; }
            data.putBoolean(key, true); artifact.shrink(1);
            player.sendSystemMessage(Component.literal(set.display + " collection permanently awakened!").withStyle(set.color, ChatFormatting.BOLD));
        }
        // Triggers refresh so the slot and preview reflect the consumed artifact.
        input.setChanged();
    }

    private void forgePreview() {
        ItemStack base = input.getItem(0);
        ItemStack fragments = input.getItem(1);
        BossSet set = fragmentSet(fragments.getItem());
        // Forging needs the set's unlock flag from the awakening page.
        if (set == null || !player.getPersistentData().getBooleanOr(set.unlockKey, false)) return;
        Item output = forgeOutput(set, base.getItem());
        if (output == null) return;
        int[] price = price(output);
        // Price is stored before the affordability check, so the client still sees the cost when
        // the player cannot pay.
        fragmentsRequired = price[0]; cost.set(price[1]);
        // Results are built only on the server; creative players skip the soul check. Example: a
        // chestplate needs 8 fragments and 7 souls, so 6 souls leaves the slot empty.
        if (fragments.getCount() < fragmentsRequired || !(player instanceof ServerPlayer sp) || (!sp.isCreative() && DungeonNetwork.souls(sp) < cost.get())) return;
        // transmuteCopy carries the base stack's data components onto the new item.
        result.setItem(0, base.transmuteCopy(output, 1));
    }

    private void repairPreview() {
        ItemStack damaged = input.getItem(0), material = input.getItem(1);
        BossSet set = equipmentSet(damaged.getItem());
        // Repair needs boss gear, fragments of the same set and existing damage.
        if (set == null || fragmentSet(material.getItem()) != set || !damaged.isDamaged()) return;
        // Example: max durability 1000 gives a threshold of 300; damage 250 costs 1 fragment and
        // drops to max(0, 250 - 300) = 0, while damage 600 costs 2 fragments and is fully
        // repaired.
        fragmentsRequired = damaged.getDamageValue() <= Math.ceil(damaged.getMaxDamage() * 0.3) ? 1 : 2;
        cost.set(0);
        if (material.getCount() < fragmentsRequired) return;
        ItemStack repaired = damaged.copy(); repaired.setCount(1);
        repaired.setDamageValue(fragmentsRequired == 1 ? Math.max(0, damaged.getDamageValue() - (int) Math.ceil(damaged.getMaxDamage() * 0.3)) : 0);
        result.setItem(0, repaired);
    }

    private void takeResult(Player player) {
        // Slot 0 loses one item and slot 1 the count stored by the preview, which is zero on page
        // 0.
        input.getItem(0).shrink(1); input.getItem(1).shrink(fragmentsRequired);
        // Only forging spends souls; repair cost is always zero.
        if (page.get() == 1 && player instanceof ServerPlayer sp && !sp.isCreative()) DungeonNetwork.spendSouls(sp, cost.get());
        input.setChanged();
    }

    // Returns {fragments, souls} needed to forge the item
    private static int[] price(Item item) {
        // Armor is priced by its equipment slot; BODY and unmatched slots use the chestplate
        // price.
        if (item instanceof BossArmorItem) return switch (armorSlot(item)) { case HEAD -> new int[]{5,4}; case CHEST, BODY -> new int[]{8,7}; case LEGS -> new int[]{7,6}; case FEET -> new int[]{4,3}; default -> new int[]{8,7}; };
        if (item instanceof BossPickaxeItem) return new int[]{5,5};
        // The maul and greatsword cost 10 fragments and 10 souls; every other non-armor,
        // non-pickaxe output costs 7 and 7.
        return new int[]{item == DungeonItems.COLOSSUS_MAUL.get() || item == DungeonItems.ASHEN_GREATSWORD.get() ? 10 : 7, item == DungeonItems.COLOSSUS_MAUL.get() || item == DungeonItems.ASHEN_GREATSWORD.get() ? 10 : 7};
    }
    /**
     * Returns the set a fragment belongs to, or null for any other item, which previews treat as
     * invalid.
     */
    public static BossSet fragmentSet(Item item) { if (item == DungeonItems.TWINBONE_FRAGMENT.get()) return BossSet.TWINBONE; if (item == DungeonItems.GAOLER_FRAGMENT.get()) return BossSet.GAOLER; if (item == DungeonItems.ROTHEART_FRAGMENT.get()) return BossSet.ROTHEART; if (item == DungeonItems.COLOSSUS_FRAGMENT.get()) return BossSet.COLOSSUS; if (item == DungeonItems.ASHEN_FRAGMENT.get()) return BossSet.ASHEN; return null; }
    /**
     * Two different artifacts map to ASHEN; every other set has exactly one.
     */
    private static BossSet artifactSet(Item item) { if (item == DungeonItems.TWINBONE_EMBLEM.get()) return BossSet.TWINBONE; if (item == DungeonItems.GAOLERS_BROKEN_SHACKLE.get()) return BossSet.GAOLER; if (item == DungeonItems.ROTHEART_SEED.get()) return BossSet.ROTHEART; if (item == DungeonItems.COLOSSUS_CORE.get()) return BossSet.COLOSSUS; if (item == DungeonItems.ASHEN_CROWN_FRAGMENT.get() || item == DungeonItems.EMBERSTEP_SEAL.get()) return BossSet.ASHEN; return null; }
    public static BossSet equipmentSet(Item item) { if (item instanceof BossArmorItem a) return a.bossSet(); if (item instanceof BossEquipmentItem e) return e.bossSet(); return null; }
    /**
     * Items without an equippable component fall back to BODY.
     */
    public static EquipmentSlot armorSlot(Item item) { Equippable equippable = item.components().get(DataComponents.EQUIPPABLE); return equippable != null ? equippable.slot() : EquipmentSlot.BODY; }
    /**
     * Netherite armor maps to the set's armor by index 0 to 3 for every set; weapons and tools map
     * per set, and unsupported combinations return null so no result is shown.
     */
    private static Item forgeOutput(BossSet s, Item base) { if (base == Items.NETHERITE_HELMET) return armor(s,0); if (base == Items.NETHERITE_CHESTPLATE) return armor(s,1); if (base == Items.NETHERITE_LEGGINGS) return armor(s,2); if (base == Items.NETHERITE_BOOTS) return armor(s,3); return switch(s){case TWINBONE->base==Items.NETHERITE_SWORD?DungeonItems.TWINBONE_BLADES.get():base==Items.NETHERITE_AXE?DungeonItems.BONE_REAVER.get():null;case GAOLER->base==Items.NETHERITE_SWORD?DungeonItems.GAOLER_CHAIN.get():base==Items.NETHERITE_AXE?DungeonItems.PRISON_HAMMER.get():null;case ROTHEART->base==Items.NETHERITE_SWORD?DungeonItems.ROTHEART_STAFF.get():null;case COLOSSUS->base==Items.NETHERITE_AXE?DungeonItems.COLOSSUS_MAUL.get():base==Items.NETHERITE_PICKAXE?DungeonItems.COLOSSUS_PICKAXE.get():null;case ASHEN->base==Items.NETHERITE_SWORD?DungeonItems.ASHEN_GREATSWORD.get():base==Items.BOW?DungeonItems.EMBER_BOW.get():base==Items.NETHERITE_PICKAXE?DungeonItems.ASHEN_PICKAXE.get():null;};}
    /**
     * The index follows the helmet, chestplate, leggings, boots order used by forgeOutput.
     */
    private static Item armor(BossSet s, int i){return switch(s){case TWINBONE->new Item[]{DungeonItems.TWINBONE_HELMET.get(),DungeonItems.TWINBONE_CHESTPLATE.get(),DungeonItems.TWINBONE_LEGGINGS.get(),DungeonItems.TWINBONE_BOOTS.get()}[i];case GAOLER->new Item[]{DungeonItems.GAOLER_HELMET.get(),DungeonItems.GAOLER_CHESTPLATE.get(),DungeonItems.GAOLER_LEGGINGS.get(),DungeonItems.GAOLER_BOOTS.get()}[i];case ROTHEART->new Item[]{DungeonItems.ROTHEART_HELMET.get(),DungeonItems.ROTHEART_CHESTPLATE.get(),DungeonItems.ROTHEART_LEGGINGS.get(),DungeonItems.ROTHEART_BOOTS.get()}[i];case COLOSSUS->new Item[]{DungeonItems.COLOSSUS_HELMET.get(),DungeonItems.COLOSSUS_CHESTPLATE.get(),DungeonItems.COLOSSUS_LEGGINGS.get(),DungeonItems.COLOSSUS_BOOTS.get()}[i];case ASHEN->new Item[]{DungeonItems.ASHEN_HELMET.get(),DungeonItems.ASHEN_CHESTPLATE.get(),DungeonItems.ASHEN_LEGGINGS.get(),DungeonItems.ASHEN_BOOTS.get()}[i];};}

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index); if (!slot.hasItem()) return ItemStack.EMPTY; ItemStack current = slot.getItem(); ItemStack copy = current.copy();
        // Shift-clicking the result fills the inventory from the hotbar end backwards, as vanilla
        // crafting does.
        if (index == 2) { if (!moveItemStackTo(current, 3, 39, true)) return ItemStack.EMPTY; slot.onQuickCraft(current, copy); }
        else if (index < 2) { if (!moveItemStackTo(current, 3, 39, false)) return ItemStack.EMPTY; }
        else if (!moveItemStackTo(current, 0, 2, false)) return ItemStack.EMPTY;
        if (current.isEmpty()) slot.set(ItemStack.EMPTY); else slot.setChanged();
        // When something moved, onTake runs; for the result slot that consumes inputs through
        // takeResult.
        if (current.getCount() == copy.getCount()) return ItemStack.EMPTY; slot.onTake(player, current); return copy;
    }
    /**
     * On close the two input stacks are returned to the player; the result preview is not, because
     * its contents were never paid for.
     */
    @Override public void removed(Player player) { super.removed(player); access.execute((level,pos)->clearContainer(player,input)); }
}
