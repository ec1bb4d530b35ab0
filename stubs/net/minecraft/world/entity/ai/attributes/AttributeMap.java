// Plain stand-in for Minecraft.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;

/** The attribute instances of one living entity, made from its type's supplier. */
public class AttributeMap {
    private final Map<Holder<Attribute>, AttributeInstance> instances = new LinkedHashMap<>();

    public AttributeMap(AttributeSupplier supplier, Runnable onDirty) {
        // This stub builds every supplied instance up front, unlike Minecraft, which creates each
        // on first request.
        supplier.values().forEach((attr, base) -> instances.put(attr, new AttributeInstance(attr, base, onDirty)));
    }

    public AttributeInstance getInstance(Holder<Attribute> attribute) { return instances.get(attribute); }
    public boolean hasAttribute(Holder<Attribute> attribute) { return instances.containsKey(attribute); }

    public double getValue(Holder<Attribute> attribute) {
        AttributeInstance i = instances.get(attribute);
        if (i == null) throw new IllegalArgumentException("Can't find attribute " + attribute.getRegisteredName());
        return i.getValue();
    }
}
