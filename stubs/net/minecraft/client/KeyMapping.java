// Plain stand-in for Minecraft.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.resources.Identifier;

/** A named key: isDown while held, and one queued click per press for consumeClick. */
public class KeyMapping {
    public record Category(Identifier id) {
        private static final Set<Category> CATEGORIES = new LinkedHashSet<>();
        public static final Category MOVEMENT = register(Identifier.withDefaultNamespace("movement"));

        public static Category register(Identifier id) {
            Category category = new Category(id);
            if (!CATEGORIES.add(category)) throw new IllegalArgumentException("Duplicate key category " + id);
            return category;
        }
    }

    private final String name;
    private final InputConstants.Type type;
    private final int key;
    private final Category category;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int key, Category category) {
        this.name = name;
        this.type = type;
        this.key = key;
        this.category = category;
    }

    public String getName() { return name; }
    public InputConstants.Type getType() { return type; }
    public int getKey() { return key; }
    public Category getCategory() { return category; }
    public boolean isDown() { return down; }

    /** Takes one queued press; false when none is left. */
    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** The key goes down (queuing one click if it was up). */
    public void press() {
        if (!down) clickCount++;
        down = true;
    }

    public void release() { down = false; }
}
