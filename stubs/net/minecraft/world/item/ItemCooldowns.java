// Plain stand-in for Minecraft.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

/** Per-player item cooldowns, counted in the player's ticks. */
public class ItemCooldowns {
    private record Cooldown(int start, int end) {
    }

    /**
     * Keyed by item, unlike Minecraft, which keys by the stack's cooldown group.
     */
    private final Map<Item, Cooldown> cooldowns = new HashMap<>();
    private int tickCount;

    public boolean isOnCooldown(ItemStack stack) { return getCooldownPercent(stack, 0.0F) > 0.0F; }

    public float getCooldownPercent(ItemStack stack, float partialTick) {
        Cooldown c = cooldowns.get(stack.getItem());
        if (c == null) return 0.0F;
        return Math.max(0.0F, Math.min(1.0F, (c.end - (tickCount + partialTick)) / (float) (c.end - c.start)));
    }

    public void addCooldown(ItemStack stack, int ticks) { cooldowns.put(stack.getItem(), new Cooldown(tickCount, tickCount + ticks)); }

    public void tick() {
        tickCount++;
        cooldowns.values().removeIf(c -> c.end <= tickCount);
    }
}
