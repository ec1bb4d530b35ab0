// Plain stand-in for Minecraft.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/** A count of one item plus the components changed from the item's defaults (damage, enchantments, name, book ...). */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);
    private static final Object REMOVED = new Object();
    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> patch = new LinkedHashMap<>();

    public ItemStack(Item item) { this(item, 1); }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() { return item == null || item == Items.AIR || count <= 0; }
    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int count) { if (this != EMPTY) this.count = count; }
    public void grow(int n) { setCount(count + n); }
    public void shrink(int n) { grow(-n); }
    public void limitSize(int max) { if (!isEmpty() && count > max) count = max; }
    public boolean is(Item other) { return getItem() == other; }
    public boolean is(TagKey<Item> tag) { return !isEmpty() && tag.contains(BuiltInRegistries.ITEM.getKey(item)); }
    public boolean is(Holder<Item> holder) { return getItem() == holder.value(); }

    /** Takes up to n items off this stack into a new one. */
    public ItemStack split(int n) {
        int taken = Math.min(n, getCount());
        ItemStack out = copyWithCount(taken);
        shrink(taken);
        return out;
    }

    public ItemStack copy() { return copyWithCount(getCount()); }

    public ItemStack copyWithCount(int n) {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, n);
        copy.patch.putAll(patch);
        return copy;
    }

    /** A stack of another item that keeps this stack's changed components. */
    public ItemStack transmuteCopy(Item other, int n) {
        // An empty source still gives a stack of the other item, unlike Minecraft, which returns
        // EMPTY.
        if (isEmpty()) return new ItemStack(other, n);
        ItemStack copy = new ItemStack(other, n);
        copy.patch.putAll(patch);
        return copy;
    }

    // --- components ---
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        if (isEmpty()) return null;
        if (patch.containsKey(type)) { Object v = patch.get(type); return v == REMOVED ? null : (T) v; }
        return item.components().get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) { T v = get(type); return v != null ? v : fallback; }
    public boolean has(DataComponentType<?> type) { return get(type) != null; }

    public <T> T set(DataComponentType<T> type, T value) {
        T old = get(type);
        if (this == EMPTY) return old;
        if (value == null) return remove(type);
        if (Objects.equals(value, item.components().get(type))) patch.remove(type); else patch.put(type, value);
        return old;
    }

    public <T> T remove(DataComponentType<? extends T> type) {
        T old = get(type);
        if (this != EMPTY) { if (item.components().has(type)) patch.put(type, REMOVED); else patch.remove(type); }
        return old;
    }

    // --- stacking ---
    public int getMaxStackSize() { return getOrDefault(DataComponents.MAX_STACK_SIZE, 1); }
    public boolean isStackable() { return getMaxStackSize() > 1 && (!isDamageableItem() || !isDamaged()); }

    public static boolean isSameItem(ItemStack a, ItemStack b) { return a.getItem() == b.getItem(); }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (a.getItem() != b.getItem()) return false;
        if (a.isEmpty() && b.isEmpty()) return true;
        for (DataComponentType<?> t : allTypes(a, b)) if (!Objects.equals(a.get(t), b.get(t))) return false;
        return true;
    }

    public static boolean matches(ItemStack a, ItemStack b) { return a.getCount() == b.getCount() && isSameItemSameComponents(a, b); }

    private static List<DataComponentType<?>> allTypes(ItemStack a, ItemStack b) {
        List<DataComponentType<?>> types = new ArrayList<>(a.patch.keySet());
        types.addAll(b.patch.keySet());
        return types;
    }

    // --- damage ---
    public boolean isDamageableItem() { return has(DataComponents.MAX_DAMAGE) && has(DataComponents.DAMAGE); }
    public int getMaxDamage() { return getOrDefault(DataComponents.MAX_DAMAGE, 0); }
    public int getDamageValue() { return Math.max(0, Math.min(getOrDefault(DataComponents.DAMAGE, 0), getMaxDamage())); }
    public void setDamageValue(int damage) { set(DataComponents.DAMAGE, Math.max(0, Math.min(damage, getMaxDamage()))); }
    public boolean isDamaged() { return isDamageableItem() && getDamageValue() > 0; }

    /**
     * Wears the stack by amount (each point may be saved by Unbreaking: chance level/(level+1)); creative players take
     * no wear. At full damage the stack breaks: its count drops by one and damage resets.
     */
    public void hurtAndBreak(int amount, LivingEntity entity, EquipmentSlot slot) {
        // The unbreakable component is never checked, unlike Minecraft, so such a stack still
        // wears here.
        if (!isDamageableItem() || amount <= 0 || entity.level().isClientSide()) return;
        if (entity instanceof Player player && player.getAbilities().instabuild) return;
        int unbreaking = getEnchantmentLevel(Enchantments.UNBREAKING);
        int applied = 0;
        for (int i = 0; i < amount; i++) if (unbreaking <= 0 || entity.getRandom().nextInt(unbreaking + 1) == 0) applied++;
        int damage = getDamageValue() + applied;
        if (damage >= getMaxDamage()) {
            // No break sound or animation, unlike Minecraft, which tells the entity that the item
            // in that slot broke.
            shrink(1);
            setDamageValue(0);
        } else {
            setDamageValue(damage);
        }
    }

    // --- enchantments ---
    public ItemEnchantments getEnchantments() { return getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY); }
    public ItemEnchantments getAllEnchantments(Registry<Enchantment> lookup) { return getEnchantments(); }
    public boolean isEnchanted() { return !getEnchantments().isEmpty(); }

    public void enchant(Holder<Enchantment> enchantment, int level) {
        ItemEnchantments current = getEnchantments();
        set(DataComponents.ENCHANTMENTS, current.with(enchantment, Math.max(level, current.getLevel(enchantment))));
    }

    /** Level of a vanilla enchantment (by key) on this stack, 0 if absent. */
    public int getEnchantmentLevel(net.minecraft.resources.ResourceKey<Enchantment> key) {
        for (Holder<Enchantment> h : getEnchantments().keySet()) if (h.unwrapKey().filter(key::equals).isPresent()) return getEnchantments().getLevel(h);
        return 0;
    }

    // --- use ---
    public InteractionResult use(Level level, Player player, InteractionHand hand) { return getItem().use(level, player, hand); }
    public InteractionResult useOn(UseOnContext context) { return getItem().useOn(context); }

    // --- tools ---
    public boolean isCorrectToolForDrops(BlockState state) { return getItem().isCorrectToolForDrops(this, state); }
    public float getDestroySpeed(BlockState state) { return getItem().getDestroySpeed(this, state); }
    public int getUseDuration(LivingEntity entity) { return getItem().getUseDuration(this, entity); }

    // --- names and tooltips ---
    public Rarity getRarity() { return getOrDefault(DataComponents.RARITY, Rarity.COMMON); }

    public Component getHoverName() {
        Component custom = get(DataComponents.CUSTOM_NAME);
        return custom != null ? custom : getItem().getName(this);
    }

    /** Name (in its rarity colour), enchantments, the item's own lines, durability when advanced; then ItemTooltipEvent. */
    public List<Component> getTooltipLines(Item.TooltipContext context, Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        // Rarity here ignores enchantments, unlike Minecraft, where enchanting raises it one step.
        lines.add(Component.empty().append(getHoverName()).withStyle(getRarity().color()));
        getEnchantments().entrySet().forEach(e -> lines.add(Enchantment.getFullname(e.getKey(), e.getValue())));
        getItem().appendHoverText(this, context, TooltipDisplay.DEFAULT, lines::add, flag);
        if (flag.isAdvanced()) {
            // Fixed English, unlike Minecraft's translated durability line.
            if (isDamaged()) lines.add(Component.literal("Durability: " + (getMaxDamage() - getDamageValue()) + " / " + getMaxDamage()));
            lines.add(Component.literal(String.valueOf(BuiltInRegistries.ITEM.getKey(getItem()))));
        }
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(this, lines));
        return lines;
    }

    @Override public String toString() { return getCount() + " " + getItem(); }
}
