/*
 * Registers the /dungeon command tree and a /generatedungeon shortcut when commands are
 * registered, and routes each leaf to a handler that acts at the calling player's block position.
 * Full dungeons are queued with DungeonGenerationScheduler, surface-only entrances are built at
 * once by LevelOneTestGenerator, and reset status, queuing and cancelling go to
 * NaturalDungeonGeneration. Every handler needs a player as source, reports in chat, and returns 0
 * only when a reset could not be queued or cancelled.
 */
package com.example.dungeonmod.command;

import com.example.dungeonmod.world.DungeonGenerationScheduler;
import com.example.dungeonmod.world.LevelOneTestGenerator;
import com.example.dungeonmod.world.NaturalDungeonGeneration;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

@EventBusSubscriber(modid = "dungeon_descent")
public final class DungeonCommands {
    private DungeonCommands() {
    }

    @SubscribeEvent
    public static void registerCommands(RegisterCommandsEvent event) {
        // The gamemaster permission check sits on the root node, so every subcommand under
        // /dungeon is gated by it.
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("dungeon")
                .requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER));
        // A plain "generate" queues a normal dungeon, while "generate greater" queues the greater
        // variant.
        root.then(Commands.literal("generate")
                .executes(context -> generateDungeon(context.getSource()))
                .then(Commands.literal("greater")
                        .executes(context -> generateGreaterDungeon(context.getSource()))));
        // "reset" has no executor of its own, so status, now or cancel must follow it for the
        // command to run.
        root.then(Commands.literal("reset")
                .then(Commands.literal("status").executes(context -> resetStatus(context.getSource())))
                .then(Commands.literal("now").executes(context -> resetNow(context.getSource())))
                .then(Commands.literal("cancel").executes(context -> cancelReset(context.getSource()))));
        // Each theme word maps to an uppercase theme key. generateEntrance passes the key to the
        // generator and turns it back into a readable name.
        LiteralArgumentBuilder<CommandSourceStack> entrance = Commands.literal("entrance");
        entrance.then(entranceTheme("overgrown", "OVERGROWN_CRYPT"));
        entrance.then(entranceTheme("desert", "DESERT_RUINS"));
        entrance.then(entranceTheme("frozen", "FROZEN_WATCHTOWER"));
        entrance.then(entranceTheme("sunken", "SUNKEN_SHRINE"));
        entrance.then(entranceTheme("mountain", "MOUNTAIN_EXCAVATION"));
        root.then(entrance);
        event.getDispatcher().register(root);

        // This is a separate root literal, not a redirect, so it carries its own permission check.
        // It runs the same handler as "dungeon generate".
        event.getDispatcher().register(Commands.literal("generatedungeon")
                .requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER))
                .executes(context -> generateDungeon(context.getSource())));
    }

    /**
     * Builds the modifier branches for one theme so both word orders work. "ruined greater" and
     * "greater ruined" both reach ruined=true, greater=true, and the bare theme word leaves both
     * flags false.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> entranceTheme(String name, String theme) {
        return Commands.literal(name)
                .executes(context -> generateEntrance(context.getSource(), theme, false, false))
                .then(Commands.literal("ruined")
                        .executes(context -> generateEntrance(context.getSource(), theme, true, false))
                        .then(Commands.literal("greater")
                                .executes(context -> generateEntrance(context.getSource(), theme, true, true))))
                .then(Commands.literal("greater")
                        .executes(context -> generateEntrance(context.getSource(), theme, false, true))
                        .then(Commands.literal("ruined")
                                .executes(context -> generateEntrance(context.getSource(), theme, true, true))));
    }

    /**
     * Builds only the surface structure near the player and reports the center position that the
     * generator returns.
     */
    private static int generateEntrance(CommandSourceStack source, String theme, boolean ruined, boolean greater)
            throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        BlockPos center = LevelOneTestGenerator.generateSurfaceEntranceForTesting(
                player.level(), player.blockPosition(), theme, ruined, greater);
        // "Greater " comes before "Ruined ", so with both flags the text reads "Greater Ruined ".
        // With neither flag it is empty.
        String variant = (greater ? "Greater " : "") + (ruined ? "Ruined " : "");
        String readableTheme = switch (theme) {
            case "DESERT_RUINS" -> "Desert Ruins";
            case "FROZEN_WATCHTOWER" -> "Frozen Watchtower";
            case "SUNKEN_SHRINE" -> "Sunken Shrine";
            case "MOUNTAIN_EXCAVATION" -> "Mountain Excavation";
            // The default covers OVERGROWN_CRYPT and any key not listed above.
            default -> "Overgrown Crypt";
        };
        String message = "[DungeonMod] Generated surface-only " + variant
                + readableTheme + " at " + center.getX() + ", " + center.getY() + ", "
                + center.getZ() + ". No underground dungeon was generated.";
        source.sendSuccess(() -> Component.literal(message), false);
        return 1;
    }

    private static int generateDungeon(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        // An empty callback is passed, and the success message reports only that the job was
        // queued, not that generation has finished.
        DungeonGenerationScheduler.enqueue(player.level(), player.blockPosition(), false, () -> {
        });
        source.sendSuccess(() -> Component.literal(
                "[DungeonMod] Queued the five-level dungeon at your position. Generation is spread across server ticks."), false);
        return 1;
    }

    private static int generateGreaterDungeon(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        // Same as generateDungeon, but with the greater flag set.
        DungeonGenerationScheduler.enqueue(player.level(), player.blockPosition(), true, () -> {
        });
        source.sendSuccess(() -> Component.literal(
                        "[DungeonMod] Queued a Greater five-level dungeon at your position. Generation is spread across server ticks."),
                false);
        return 1;
    }

    private static int resetStatus(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        // The status component comes straight from NaturalDungeonGeneration. The false flag keeps
        // it from being broadcast to other operators.
        source.sendSuccess(() -> NaturalDungeonGeneration.resetStatus(player.level(), player.blockPosition()), false);
        return 1;
    }

    private static int resetNow(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        // The player is passed along with the position. A false result leads to the failure
        // message and a command result of 0.
        boolean queued = NaturalDungeonGeneration.resetNow(player.level(), player.blockPosition(), player);
        if (queued) {
            // Passing true broadcasts this change to other operators, unlike the read-only status
            // query.
            source.sendSuccess(() -> Component.literal(
                    "[DungeonMod] The nearest dungeon is queued to reset as soon as its underground floors are empty."), true);
        } else {
            source.sendFailure(Component.literal(
                    "[DungeonMod] No nearby dungeon has a content-reset manifest. Generate it once with this version first."));
        }
        return queued ? 1 : 0;
    }

    private static int cancelReset(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        // A false result means nothing nearby could be cancelled, so the command sends a failure
        // and returns 0.
        boolean cancelled = NaturalDungeonGeneration.cancelReset(player.level(), player.blockPosition());
        if (cancelled) {
            source.sendSuccess(() -> Component.literal("[DungeonMod] Cancelled the nearest pending dungeon reset."), true);
        } else {
            source.sendFailure(Component.literal("[DungeonMod] No cancellable dungeon reset is pending nearby."));
        }
        return cancelled ? 1 : 0;
    }
}
