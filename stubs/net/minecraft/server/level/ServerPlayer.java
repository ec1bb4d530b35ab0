// Plain stand-in for Minecraft.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.OptionalInt;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

/** The server's player: its connection, and every line it is shown ("system: ...", "overlay: ...", "title: ...", "bossbar: ..."). */
public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl connection;
    private final MinecraftServer server;
    private final List<String> seenLines = new ArrayList<>();
    private int containerCounter;
    private Component containerTitle;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
        this.connection = new ServerGamePacketListenerImpl(this);
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }
    public MinecraftServer getServer() { return server; }
    public void doTick() { tick(); }

    public void see(String kind, Component text) { seenLines.add(kind + ": " + text.getString()); }
    public List<String> seenLines() { return Collections.unmodifiableList(seenLines); }

    @Override public void sendSystemMessage(Component message) { see("system", message); }
    public void sendSystemMessage(Component message, boolean overlay) { see(overlay ? "overlay" : "system", message); }
    @Override public void displayClientMessage(Component message, boolean overlay) { sendSystemMessage(message, overlay); }

    @Override
    public void die(DamageSource source) {
        boolean wasDead = dead;
        super.die(source);
        // Only the dying player sees the death message here. Minecraft sends it to every player
        // while the showDeathMessages rule is on.
        if (!wasDead && dead) see("system", source.getLocalizedDeathMessage(this));
    }

    @Override
    public OptionalInt openMenu(MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != null) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        containerTitle = provider.getDisplayName();
        see("menu", provider.getDisplayName());
        return OptionalInt.of(containerCounter);
    }

    /** The title of the menu opened last (for its client screen). */
    public Component containerTitle() { return containerTitle; }

    @Override
    public void closeContainer() {
        if (containerMenu != null) containerMenu.removed(this);
        super.closeContainer();
    }
}
