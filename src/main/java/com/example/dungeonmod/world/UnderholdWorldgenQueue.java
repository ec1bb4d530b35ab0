package com.example.dungeonmod.world;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Side effects of native structure generation waiting for the server thread. They run at the end
 * of the next server tick; whatever is still pending when the server stops is dropped.
 */
@EventBusSubscriber(modid = "dungeon_descent")
public final class UnderholdWorldgenQueue {
    /**
     * The queue is concurrent because generation threads add to it while the server thread drains
     * it.
     */
    private static final Queue<Runnable> PENDING = new ConcurrentLinkedQueue<>();

    private UnderholdWorldgenQueue() {}

    static void add(Runnable action) {
        PENDING.add(action);
    }

    @SubscribeEvent
    public static void serverTick(ServerTickEvent.Post event) {
        Runnable action;
        // Actions added while the queue is draining run in the same tick.
        while ((action = PENDING.poll()) != null) {
            action.run();
        }
    }

    /**
     * Discards pending actions without running them.
     */
    static void clear() {
        PENDING.clear();
    }
}
