// Plain stand-in for Minecraft.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;

/** Who runs a command: a player (replies become its system messages) or the console (replies kept in output()). */
public class CommandSourceStack {
    private final ServerPlayer player;
    private final PermissionSet permissions;
    private final List<String> output = new ArrayList<>();

    public CommandSourceStack(ServerPlayer player, PermissionSet permissions) { this.player = player; this.permissions = permissions; }
    public static CommandSourceStack forPlayer(ServerPlayer player, int operatorLevel) { return new CommandSourceStack(player, new PermissionSet(operatorLevel)); }
    public static CommandSourceStack console() { return new CommandSourceStack(null, new PermissionSet(4)); }

    public PermissionSet permissions() { return permissions; }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    /**
     * broadcastToAdmins is ignored here, while the game also relays such feedback to other
     * operators when it is true.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) { send(message.get(), "success: "); }
    /**
     * The game colours failure messages red before sending them; here the message is passed on
     * unchanged.
     */
    public void sendFailure(Component message) { send(message, "failure: "); }

    private void send(Component message, String kind) {
        output.add(kind + message.getString());
        if (player != null) player.sendSystemMessage(message);
    }

    /** Every reply this source received, as "success: text" or "failure: text". */
    public List<String> output() { return output; }
}
