// Plain stand-in for Minecraft.
package net.minecraft.world.level.block;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Function;
import net.minecraft.world.item.DyeColor;

/** One block per dye colour (wool, beds, candles ...), registered as minecraft:<colour>_<kind>. */
public final class ColorSet<B extends Block> {
    private final Map<DyeColor, B> blocks = new EnumMap<>(DyeColor.class);

    ColorSet(Function<DyeColor, B> factory) {
        for (DyeColor color : DyeColor.values()) blocks.put(color, factory.apply(color));
    }

    public B pick(DyeColor color) { return blocks.get(color); }
}
