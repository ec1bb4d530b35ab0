// Plain stand-in for Minecraft.
package net.minecraft.server.permissions;

/** The permissions of a command source, from its operator level (0 = none, 4 = owner). */
public record PermissionSet(int level) {
    public boolean hasPermission(Permissions.Permission permission) { return level >= permission.level(); }
}
