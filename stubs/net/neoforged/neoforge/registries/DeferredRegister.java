// Plain stand-in for NeoForge.
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;

/** Collects entries by name; once attached to a mod bus, creates and registers them when the RegisterEvent of its registry is posted. */
public class DeferredRegister<T> {
    private static final List<DeferredRegister<?>> ATTACHED = new ArrayList<>();
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String namespace;
    private final Map<DeferredHolder<T, ? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean attached;
    private boolean registered;

    protected DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        this.registryKey = registryKey;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        return new DeferredRegister<>(registryKey, namespace);
    }

    public static Items createItems(String namespace) { return new Items(namespace); }

    public static Entities createEntities(String namespace) { return new Entities(namespace); }

    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> supplier) {
        if (registered) throw new IllegalStateException("Cannot add " + name + " to " + this + " after its RegisterEvent");
        DeferredHolder<T, I> holder = new DeferredHolder<>(ResourceKey.create(registryKey, Identifier.fromNamespaceAndPath(namespace, name)));
        for (DeferredHolder<T, ? extends T> h : entries.keySet())
            if (h.getId().equals(holder.getId())) throw new IllegalArgumentException("Duplicate registration " + holder.getId());
        entries.put(holder, supplier);
        return holder;
    }

    public Collection<DeferredHolder<T, ? extends T>> getEntries() { return Collections.unmodifiableSet(entries.keySet()); }
    public ResourceKey<? extends Registry<T>> getRegistryKey() { return registryKey; }
    public String getNamespace() { return namespace; }

    public void register(IEventBus bus) {
        if (attached) throw new IllegalStateException(this + " is already attached to an event bus");
        attached = true;
        synchronized (ATTACHED) { ATTACHED.add(this); }
        bus.addListener(RegisterEvent.class, this::addEntries);
    }

    private void addEntries(RegisterEvent event) {
        if (event.getRegistryKey() != registryKey || registered) return;
        registered = true;
        Registry<T> registry = BuiltInRegistries.registry(registryKey);
        entries.forEach((holder, supplier) -> {
            T value = supplier.get();
            if (value == null) throw new NullPointerException("Supplier of " + holder.getId() + " returned null");
            Registry.register(registry, holder.getId(), value);
            holder.bind(value);
        });
    }

    /** Every register attached to a bus so far, in attach order (the host posts a RegisterEvent per registry key). */
    public static List<DeferredRegister<?>> attached() {
        synchronized (ATTACHED) { return List.copyOf(ATTACHED); }
    }

    @Override public String toString() { return "DeferredRegister[" + registryKey.identifier() + ", " + namespace + "]"; }

    public static class Items extends DeferredRegister<Item> {
        protected Items(String namespace) { super(Registries.ITEM, namespace); }

        /** The function receives properties already carrying the item's id. */
        public <I extends Item> DeferredHolder<Item, I> registerItem(String name, Function<Item.Properties, ? extends I> factory) {
            ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath(getNamespace(), name));
            return register(name, () -> factory.apply(new Item.Properties().setId(key)));
        }
    }

    public static class Entities extends DeferredRegister<EntityType<?>> {
        protected Entities(String namespace) { super(Registries.ENTITY_TYPE, namespace); }

        public <E extends Entity> DeferredHolder<EntityType<?>, EntityType<E>> registerEntityType(String name, EntityType.EntityFactory<E> factory,
                MobCategory category, UnaryOperator<EntityType.Builder<E>> builderAction) {
            ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath(getNamespace(), name));
            return register(name, () -> builderAction.apply(EntityType.Builder.of(factory, category)).build(key));
        }
    }
}
