// Plain stand-in for Minecraft.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/** The players on the server and which of them are operators. */
public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<UUID> ops = new HashSet<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    public MinecraftServer getServer() { return server; }
    public List<ServerPlayer> getPlayers() { return List.copyOf(players); }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer p : players) if (p.getUUID().equals(id)) return p;
        return null;
    }

    /** Adds the player to its level and the list, then posts PlayerLoggedInEvent. */
    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
        player.serverLevel().addNewPlayer(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** After death: a new player with the same id at the level's spawn; PlayerEvent.Clone (wasDeath) lets mods carry data over. */
    public ServerPlayer respawn(ServerPlayer old) {
        remove(old);
        // Always the overworld spawn here, unlike Minecraft, which first tries the player's own
        // respawn point, such as a bed.
        ServerLevel level = server.overworld();
        ServerPlayer fresh = new ServerPlayer(server, level, old.getName().getString());
        fresh.setUUID(old.getUUID());
        BlockPos spawn = level.getRespawnData().pos();
        fresh.snapTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, level.getRespawnData().yaw(), level.getRespawnData().pitch());
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(fresh, old, true));
        players.add(fresh);
        level.addNewPlayer(fresh);
        return fresh;
    }

    public void remove(ServerPlayer player) {
        player.serverLevel().removePlayerImmediately(player);
        players.remove(player);
    }

    public boolean isOp(ServerPlayer player) { return ops.contains(player.getUUID()); }
    public void op(ServerPlayer player) { ops.add(player.getUUID()); }
    public void deop(ServerPlayer player) { ops.remove(player.getUUID()); }
}
