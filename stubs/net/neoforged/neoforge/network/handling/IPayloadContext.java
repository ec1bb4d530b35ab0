// Plain stand-in for NeoForge.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

/** The receiving side of a payload: the server player for server-bound, the client player for client-bound. */
@FunctionalInterface
public interface IPayloadContext {
    Player player();
}
