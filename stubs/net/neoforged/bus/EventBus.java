// Plain stand-in for NeoForge.
package net.neoforged.bus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;

/** Listeners run by priority, then in the order they were added; a canceled event skips the rest unless they receive canceled events. */
public class EventBus implements IEventBus {
    private record Listener(EventPriority priority, boolean receiveCanceled, Class<?> type, Consumer<Event> action) {}
    private final String name;
    private final List<Listener> listeners = new ArrayList<>();

    public EventBus(String name) { this.name = name; }

    @SuppressWarnings("unchecked")
    @Override public synchronized <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> type, Consumer<T> listener) {
        add(new Listener(priority, receiveCanceled, type, (Consumer<Event>) listener));
    }

    private void add(Listener l) {
        listeners.add(l);
        listeners.sort(Comparator.comparing(Listener::priority));
    }

    @Override public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> cls = statics ? (Class<?>) target : target.getClass();
        int found = 0;
        for (Method m : cls.getDeclaredMethods()) {
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            // Methods whose static-ness does not fit the target are skipped silently here, while
            // NeoForge throws IllegalArgumentException for them.
            if (sub == null || Modifier.isStatic(m.getModifiers()) != statics) continue;
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0]))
                throw new IllegalArgumentException("@SubscribeEvent method " + cls.getName() + "." + m.getName() + " must take exactly one Event");
            m.setAccessible(true);
            Object receiver = statics ? null : target;
            synchronized (this) {
                add(new Listener(sub.priority(), sub.receiveCanceled(), m.getParameterTypes()[0], e -> invoke(m, receiver, e)));
            }
            found++;
        }
        if (found == 0) throw new IllegalArgumentException(cls.getName() + " has no " + (statics ? "static " : "") + "@SubscribeEvent methods");
    }

    private static void invoke(Method m, Object receiver, Event e) {
        try {
            m.invoke(receiver, e);
        } catch (InvocationTargetException ex) {
            Throwable c = ex.getCause();
            if (c instanceof RuntimeException r) throw r;
            if (c instanceof Error err) throw err;
            throw new RuntimeException(c);
        } catch (IllegalAccessException ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override public <T extends Event> T post(T event) {
        List<Listener> snapshot;
        synchronized (this) { snapshot = List.copyOf(listeners); }
        for (Listener l : snapshot) {
            if (!l.type().isInstance(event)) continue;
            if (event instanceof ICancellableEvent c && c.isCanceled() && !l.receiveCanceled()) continue;
            l.action().accept(event);
        }
        return event;
    }

    @Override public String toString() { return "EventBus[" + name + "]"; }
}
