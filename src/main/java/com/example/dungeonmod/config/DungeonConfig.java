/*
 * Declares a config spec with every tunable dungeon setting, built once in a static initializer
 * and grouped into named sections for resets, bosses, chest loot, difficulty, spawners, rewards,
 * soul shop, notifications, teleporters and HUD. Each setting is exposed as a public static handle
 * whose get() returns the configured value. Two static helpers post-process values: one clamps the
 * artifact count and one applies a multiplier to an integer amount.
 */
package com.example.dungeonmod.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class DungeonConfig
{
    /**
     * Assigned last in the static block, so the built spec contains every value defined above it.
     */
    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.BooleanValue RESET_ENABLED;
    public static final ModConfigSpec.BooleanValue ANNOUNCE_TIMER;
    public static final ModConfigSpec.BooleanValue ANNOUNCE_DELAYED;
    public static final ModConfigSpec.BooleanValue ANNOUNCE_COMPLETE;
    public static final ModConfigSpec.IntValue RESET_MINUTES;
    public static final ModConfigSpec.IntValue WARNING_MINUTES;
    public static final ModConfigSpec.IntValue DELAY_CHECK_SECONDS;
    public static final ModConfigSpec.BooleanValue CLEAR_ITEMS;
    public static final ModConfigSpec.BooleanValue CLEAR_ENEMIES;

    public static final ModConfigSpec.DoubleValue BOSS_HEALTH;
    public static final ModConfigSpec.DoubleValue BOSS_DAMAGE;
    public static final ModConfigSpec.DoubleValue BOSS_ARMOR;
    public static final ModConfigSpec.DoubleValue BOSS_SPEED;
    public static final ModConfigSpec.DoubleValue BOSS_FRAGMENTS;
    public static final ModConfigSpec.DoubleValue BOSS_XP;
    public static final ModConfigSpec.BooleanValue PLAYER_SCALING;
    public static final ModConfigSpec.DoubleValue HEALTH_PER_PLAYER;
    public static final ModConfigSpec.DoubleValue DAMAGE_PER_PLAYER;

    public static final ModConfigSpec.DoubleValue CHEST_CHANCE;
    public static final ModConfigSpec.DoubleValue CHEST_AMOUNT;
    public static final ModConfigSpec.DoubleValue MOB_HEALTH;
    public static final ModConfigSpec.DoubleValue MOB_DAMAGE;
    public static final ModConfigSpec.DoubleValue MOB_COUNT;
    public static final ModConfigSpec.DoubleValue WAVE_COUNT;
    public static final ModConfigSpec.DoubleValue WAVE_DELAY;
    public static final ModConfigSpec.DoubleValue MOB_LIMIT;

    public static final ModConfigSpec.DoubleValue SOUL_DROPS;
    public static final ModConfigSpec.DoubleValue SHOP_PRICE;
    /**
     * Defined with a plain define and no range, so any integer is accepted from the file; callers
     * should read it through artifactChoices() to get the clamped value.
     */
    public static final ModConfigSpec.ConfigValue<Integer> ARTIFACT_CHOICES;

    public static final ModConfigSpec.IntValue TELEPORT_COOLDOWN;
    public static final ModConfigSpec.BooleanValue SHOP_ENABLED;
    public static final ModConfigSpec.BooleanValue SHOW_RESET_TIME;
    public static final ModConfigSpec.BooleanValue TELEPORTERS_ENABLED;
    public static final ModConfigSpec.BooleanValue HUD_ENABLED;
    public static final ModConfigSpec.ConfigValue<String> MESSAGE_AUDIENCE;

    static
    {
        final ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        // Each push opens a named section and the matching pop closes it; a missing pop would nest
        // every later key inside this section. Keys such as "enabled" repeat in dungeonResets,
        // soulShop, teleporters and hud, and stay distinct only because each sits in its own
        // section.
        b.push("dungeonResets");
        RESET_ENABLED         = b.comment("Reset a dungeon after its Ashen King is defeated.").define("enabled", false);
        RESET_MINUTES         = b.comment("Active server minutes before reset. Default: 240 minutes (4 hours).").defineInRange("timerMinutes", 240, 1, 525_600);
        WARNING_MINUTES       = b.comment("Minutes before reset to warn players.").defineInRange("warningMinutes", 5, 0, 1_440);
        DELAY_CHECK_SECONDS   = b.comment("Seconds between checks while players remain underground.").defineInRange("delayedResetCheckSeconds", 30, 5, 3_600);
        ANNOUNCE_TIMER        = b.define("announceTimerStarted", true);
        ANNOUNCE_DELAYED      = b.define("announceResetDelayed", true);
        ANNOUNCE_COMPLETE     = b.define("announceResetComplete", true);
        CLEAR_ITEMS           = b.define("clearDroppedItemsOnReset", true);
        CLEAR_ENEMIES         = b.define("clearDungeonEnemiesOnReset", true);
        b.pop();

        b.push("bosses");
        BOSS_HEALTH           = mult(b, "healthMultiplier");
        BOSS_DAMAGE           = mult(b, "damageMultiplier");
        BOSS_ARMOR            = mult(b, "armorMultiplier");
        BOSS_SPEED            = mult(b, "movementSpeedMultiplier");
        // Uses the same default and 0 to 20 bounds as mult, but is defined directly so it can
        // carry a comment.
        BOSS_FRAGMENTS        = b.comment("Multiplies boss fragment drops. Dungeon keys are never affected.").defineInRange("bossFragmentDropMultiplier", 1.0, 0.0, 20.0);
        BOSS_XP               = mult(b, "experienceMultiplier");
        PLAYER_SCALING        = b.define("playerCountScalingEnabled", false);
        HEALTH_PER_PLAYER     = b.defineInRange("healthPerExtraPlayer", 0.25, 0.0, 5.0);
        DAMAGE_PER_PLAYER     = b.defineInRange("damagePerExtraPlayer", 0.10, 0.0, 5.0);
        b.pop();

        b.push("chestLoot");
        CHEST_CHANCE          = mult(b, "lootChanceMultiplier");
        CHEST_AMOUNT          = mult(b, "lootAmountMultiplier");
        b.pop();

        b.push("difficulty");
        MOB_HEALTH            = mult(b, "normalMobHealthMultiplier");
        MOB_DAMAGE            = mult(b, "normalMobDamageMultiplier");
        MOB_COUNT             = mult(b, "normalMobCountMultiplier");
        b.pop();

        b.push("spawners");
        WAVE_COUNT            = mult(b, "waveCountMultiplier");
        WAVE_DELAY            = mult(b, "waveDelayMultiplier");
        MOB_LIMIT             = mult(b, "nearbyMobLimitMultiplier");
        b.pop();

        b.push("rewards");
        SOUL_DROPS            = b.defineInRange("soulDropMultiplier", 1.0, 0.0, 20.0);
        // The 1 to 6 clamp described in this comment is not enforced by the spec itself; it is
        // applied in artifactChoices().
        ARTIFACT_CHOICES      = b.comment("Number of distinct artifacts awarded after the Ashen King.", "Values are clamped to 1-6.").define("ashenKingArtifactChoiceCount", 2);
        b.pop();

        b.push("soulShop");
        SHOP_ENABLED          = b.define("enabled", true);
        SHOP_PRICE            = b.defineInRange("priceMultiplier", 1.0, 0.0, 20.0);
        b.pop();

        b.push("notifications");
        // The validator accepts only these three exact, case-sensitive strings, so a value such as
        // "Everyone" or a non-string fails validation.
        MESSAGE_AUDIENCE      = b.comment("Allowed: participants, nearby, everyone.").define("messageAudience", "participants", v -> v instanceof String s && (s.equals("participants") || s.equals("nearby") || s.equals("everyone")));
        SHOW_RESET_TIME       = b.define("showRemainingResetTime", true);
        b.pop();

        b.push("teleporters");
        TELEPORTERS_ENABLED   = b.define("enabled", true);
        TELEPORT_COOLDOWN     = b.defineInRange("cooldownSeconds", 3, 0, 3_600);
        b.pop();

        b.push("hud");
        HUD_ENABLED           = b.define("enabled", true);
        b.pop();

        // Built only after every section has been popped, so the builder is back at the root.
        SPEC = b.build();
    }

    /**
     * Defines a multiplier with default 1.0, meaning no change, bounded to 0 through 20. A value
     * of 0 reduces any amount passed through scaled() to zero.
     */
    private static ModConfigSpec.DoubleValue mult(final ModConfigSpec.Builder b, final String name)
    {
        return b.defineInRange(name, 1.0D, 0.0D, 20.0D);
    }

    /**
     * Clamps the raw setting to 1 through 6. For example, 0 becomes 1, 9 becomes 6, and 3 is
     * returned unchanged.
     */
    public static int artifactChoices()
    {
        return Math.max(1, Math.min(6, ARTIFACT_CHOICES.get()));
    }

    /**
     * Multiplies in double precision, rounds half up with Math.round, then floors at zero. For
     * example, 7 with multiplier 1.5 gives 10.5, which rounds to 11. Also, 3 with multiplier 0.1
     * gives 0.3, which rounds to 0.
     */
    public static int scaled(final int value, final double multiplier)
    {
        return Math.max(0, (int) Math.round(value * multiplier));
    }

    /**
     * Private so the holder cannot be instantiated; all state and helpers are static.
     */
    private DungeonConfig()
    {
    }
}
