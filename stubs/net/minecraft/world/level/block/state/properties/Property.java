// Plain stand-in for Minecraft.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> valueClass;

    protected Property(String name, Class<T> valueClass) { this.name = name; this.valueClass = valueClass; }

    public String getName() { return name; }
    public Class<T> getValueClass() { return valueClass; }
    public abstract List<T> getPossibleValues();
    public abstract String getName(T value);

    public T parse(String text) {
        for (T v : getPossibleValues()) if (getName(v).equals(text)) return v;
        return null;
    }

    /**
     * Only the name; Minecraft's also lists the class and values.
     */
    @Override public String toString() { return name; }
}
