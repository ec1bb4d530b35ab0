// Plain stand-in for Minecraft.
package net.minecraft.server.level;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

/** A boss bar shown to a set of players; each viewer records the bar's name when it appears or is renamed while visible. */
public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();
    private boolean visible = true;

    public ServerBossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        super(id, name, color, overlay);
    }

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) { this(UUID.randomUUID(), name, color, overlay); }

    @Override
    public void setName(Component name) {
        boolean changed = !name.getString().equals(this.name.getString());
        super.setName(name);
        if (changed && visible) for (ServerPlayer p : players) show(p);
    }

    private void show(ServerPlayer p) {
        // An empty name shows nothing to the player in this stub, while Minecraft sends the bar
        // anyway.
        if (!name.getString().isEmpty()) p.see("bossbar", name);
    }

    public void addPlayer(ServerPlayer player) {
        if (players.add(player) && visible) show(player);
    }

    public void removePlayer(ServerPlayer player) { players.remove(player); }
    public void removeAllPlayers() { players.clear(); }
    public Collection<ServerPlayer> getPlayers() { return Collections.unmodifiableSet(players); }
    public boolean isVisible() { return visible; }

    public void setVisible(boolean visible) {
        if (visible && !this.visible) {
            this.visible = true;
            for (ServerPlayer p : players) show(p);
        }
        this.visible = visible;
    }
}
