// Plain stand-in for Minecraft.
package net.minecraft.server.permissions;

public final class Permissions {
    /** A permission held by any source whose operator level is at least level. */
    public record Permission(String id, int level) {}
    public static final Permission COMMANDS_GAMEMASTER = new Permission("commands.gamemaster", 2);
    private Permissions() {}
}
