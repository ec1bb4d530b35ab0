// Plain stand-in for Minecraft.
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/** An integrated server ticked by hand: one overworld, its players and the queue of actions handed to execute(). */
public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final Map<ServerPlayer, Set<Entity>> tracked = new HashMap<>();
    private boolean stopped;

    public MinecraftServer(long seed, ResourceKey<Biome> biome) {
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, seed, biome));
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
    }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    /**
     * In this stub only the overworld exists, so this gives null for any other dimension, unlike
     * Minecraft, whose server also holds the nether and the end.
     */
    public ServerLevel getLevel(ResourceKey<Level> dimension) { return levels.get(dimension); }
    public PlayerList getPlayerList() { return playerList; }
    public Commands getCommands() { return commands; }

    /** Queues the action; queued actions run at the start of the next tick. */
    public void execute(Runnable action) {
        synchronized (tasks) { tasks.add(action); }
    }

    public void setWeatherParameters(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        overworld().setWeatherParameters(clearTime, weatherTime, raining, thundering);
    }

    /** One game tick: queued actions, ServerTickEvent.Pre, each level (LevelTickEvent around level.tick), each player (PlayerTickEvent), entity tracking, ServerTickEvent.Post. */
    public void tickServer() {
        if (stopped) throw new IllegalStateException("Server is stopped");
        int queued;
        synchronized (tasks) { queued = tasks.size(); }
        for (int i = 0; i < queued; i++) {
            Runnable task;
            synchronized (tasks) { task = tasks.poll(); }
            task.run();
        }
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        for (ServerLevel level : levels.values()) {
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(level));
            // Each level is always told it has time left here, while Minecraft passes a supplier
            // that reports whether the tick's time budget is still open.
            level.tick(() -> true);
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(level));
        }
        for (ServerPlayer player : playerList.getPlayers()) {
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(player));
            player.doTick();
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
        }
        for (ServerLevel level : levels.values()) updateTracking(level);
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    /** A player tracks every other entity of its level within the type's tracking range (chunks, measured on x and z). */
    private void updateTracking(ServerLevel level) {
        for (ServerPlayer player : playerList.getPlayers()) {
            Set<Entity> seen = tracked.computeIfAbsent(player, p -> new LinkedHashSet<>());
            Set<Entity> now = new LinkedHashSet<>();
            if (player.level() == level && !player.isRemoved()) {
                for (Entity e : level.getAllEntities()) {
                    if (e == player || e.isRemoved()) continue;
                    // The range here is the type's tracking range in chunks times 16 blocks,
                    // checked on x and z. Minecraft also caps it by the server's view distance.
                    double range = e.getType().clientTrackingRange() * 16.0;
                    if (Math.abs(e.getX() - player.getX()) <= range && Math.abs(e.getZ() - player.getZ()) <= range) now.add(e);
                }
            }
            for (Entity e : List.copyOf(seen)) {
                if (e.level() == level && !now.contains(e)) {
                    seen.remove(e);
                    NeoForge.EVENT_BUS.post(new PlayerEvent.StopTracking(player, e));
                }
            }
            for (Entity e : now) if (seen.add(e)) NeoForge.EVENT_BUS.post(new PlayerEvent.StartTracking(player, e));
        }
    }

    public void stopServer() {
        if (stopped) return;
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent());
        for (ServerPlayer player : playerList.getPlayers()) playerList.remove(player);
        stopped = true;
    }
}
