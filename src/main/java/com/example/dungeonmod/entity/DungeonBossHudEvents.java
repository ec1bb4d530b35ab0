/*
 * Runs server-side event handlers for the five dungeon bosses. They show each boss's health bar
 * and cast bar, scale its stats, damage and experience from config, and pay out rewards when it
 * dies. bossInfo maps each boss class to a floor, name and bar colour; any other entity gets null
 * and is ignored. Per-boss HUD state sits in a concurrent map keyed by entity UUID and is built on
 * first tracking or tick. It is dropped on death, on leaving the level, or when the HUD is turned
 * off. Each tick refreshes the bars, adds players within encounter range and prunes those who
 * left, and warns when a new attack starts.
 */
package com.example.dungeonmod.entity;

import com.example.dungeonmod.config.DungeonConfig;
import com.example.dungeonmod.item.DungeonItems;
import com.example.dungeonmod.network.DungeonNetwork;
import com.example.dungeonmod.world.NaturalDungeonGeneration;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

@EventBusSubscriber(modid = "dungeon_descent")
public final class DungeonBossHudEvents {
    /**
     * One HudState per boss UUID. Each path that removes an entry also clears both bars' player
     * lists, so clients stop rendering them.
     */
    private static final Map<UUID, HudState> HUDS = new ConcurrentHashMap<>();

    private DungeonBossHudEvents() {
    }

    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        // Only adding is gated by config; onStopTracking always removes the player, so a bar added
        // earlier is still cleared after the HUD is switched off.
        if (!DungeonConfig.HUD_ENABLED.get()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        BossInfo info = bossInfo(event.getTarget());
        // bossInfo is non-null only for the five boss classes; the pattern here binds the target
        // as a LivingEntity for the health reads below.
        if (info == null || !(event.getTarget() instanceof LivingEntity boss)) return;
        // computeIfAbsent builds the state once, so the bar colour comes from whichever call first
        // creates the entry.
        HudState state = HUDS.computeIfAbsent(boss.getUUID(), id -> new HudState(info));
        // Updating before syncing means the player's first view shows current health and phase
        // rather than the bare constructor name.
        update(state, boss, info);
        syncPlayer(state, boss, player, info);
    }

    @SubscribeEvent
    public static void onStopTracking(PlayerEvent.StopTracking event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // A plain UUID lookup: for non-boss targets it simply misses, so no bossInfo check is
        // needed.
        HudState state = HUDS.get(event.getTarget().getUUID());
        if (state != null) {
            state.bar.removePlayer(player);
            state.castBar.removePlayer(player);
        }
    }

    @SubscribeEvent
    public static void onBossTick(EntityTickEvent.Post event) {
        // Bars and attributes are server-owned; client-side entity copies must not create HUD
        // state.
        if (event.getEntity().level().isClientSide()) return;
        if (!(event.getEntity() instanceof LivingEntity boss)) return;
        BossInfo info = bossInfo(boss);
        if (info == null) return;
        // Dead bosses stop here; onBossDeath does their reward and cleanup work.
        if (!(boss.level() instanceof ServerLevel level) || !boss.isAlive()) return;

        // Runs every tick, even with the HUD disabled. Health is rescaled to follow the nearby
        // player count, while armour and speed are applied once.
        applyConfiguredBossStats(boss, level);

        if (!DungeonConfig.HUD_ENABLED.get()) {
            // Turning the HUD off while a boss lives tears its bars down on that boss's next tick.
            HudState old = HUDS.remove(boss.getUUID());
            if (old != null) {
                old.bar.removeAllPlayers();
                old.castBar.removeAllPlayers();
            }
            return;
        }

        HudState state = HUDS.computeIfAbsent(boss.getUUID(), id -> new HudState(info));
        update(state, boss, info);
        syncPlayers(state, boss, info);
        int attack = attackState(boss);
        updateCastBar(state, boss, attack);
        // lastAttack starts at 0, so only changes into a nonzero state warn. Dropping back to 0
        // re-arms the warning: states 0,3,3,0,3 warn twice.
        if (attack != state.lastAttack) {
            if (attack > 0) warn(state, attackName(boss, attack));
            state.lastAttack = attack;
        }
    }


    @SubscribeEvent
    public static void onBossDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof LivingEntity boss)) return;
        BossInfo info = bossInfo(boss);
        if (info == null) return;
        if (!(boss.level() instanceof ServerLevel level)) return;

        HudState state = HUDS.remove(boss.getUUID());
        // A set merges players still on the bar with those in range, so a player who is both is
        // rewarded once.
        Set<ServerPlayer> participants = new HashSet<>();
        if (state != null) participants.addAll(state.bar.getPlayers());
        for (ServerPlayer player : level.players()) {
            if (isCurrentFloorEncounter(player, boss)) participants.add(player);
        }

        // Bosses without the flag count as normal bosses, since getBooleanOr falls back to false.
        boolean greaterBoss = boss.getPersistentData().getBooleanOr("DungeonGreaterBoss", false);
        int soulReward = switch (info.floor) {
            case 1 -> 3;
            case 2 -> 5;
            case 3 -> 7;
            case 4 -> 10;
            default -> 15;
        };
        // Greater bosses get a fifth more souls, at least one. Floor 3 gives 7 + max(1, 1) = 8;
        // floor 5 gives 15 + 3 = 18, before the config scaling.
        if (greaterBoss) soulReward += Math.max(1, soulReward / 5);
        soulReward = DungeonConfig.scaled(soulReward, DungeonConfig.SOUL_DROPS.get());

        int fragmentCount = switch (info.floor) {
            // nextInt(n) yields 0 to n-1, so floors 1–2 drop 4–6, floors 3–4 drop 5–7 and other
            // floors 7–10; greater bosses add 1–2 more.
            case 1, 2 -> 4 + boss.getRandom().nextInt(3);
            case 3, 4 -> 5 + boss.getRandom().nextInt(3);
            default -> 7 + boss.getRandom().nextInt(4);
        };
        if (greaterBoss) fragmentCount += 1 + boss.getRandom().nextInt(2);
        fragmentCount = DungeonConfig.scaled(fragmentCount, DungeonConfig.BOSS_FRAGMENTS.get());
        Item fragment = switch (info.floor) {
            case 1 -> DungeonItems.TWINBONE_FRAGMENT.get();
            case 2 -> DungeonItems.GAOLER_FRAGMENT.get();
            case 3 -> DungeonItems.ROTHEART_FRAGMENT.get();
            case 4 -> DungeonItems.COLOSSUS_FRAGMENT.get();
            default -> DungeonItems.ASHEN_FRAGMENT.get();
        };
        // Fragments drop once as a single stack at the boss; souls, by contrast, are granted to
        // each participant.
        boss.spawnAtLocation(level, new ItemStack(fragment, fragmentCount));
        if (info.floor == 5) boss.spawnAtLocation(level, new ItemStack(DungeonItems.ASHEN_SOUL_CORE.get()));

        for (ServerPlayer player : participants) {
            // Title timing in ticks: 8 to fade in, 85 to stay and 14 to fade out.
            player.connection.send(new ClientboundSetTitlesAnimationPacket(8, 85, 14));
            player.connection.send(new ClientboundSetTitleTextPacket(Component.literal(
                    info.floor == 5 ? "DUNGEON CONQUERED" : "BOSS DEFEATED"
            ).withStyle(ChatFormatting.BOLD, ChatFormatting.GOLD)));
            player.connection.send(new ClientboundSetSubtitleTextPacket(Component.literal(
                    info.floor == 5 ? "Step onto the arena teleporter to revisit every safe room" : info.name + " has fallen"
            ).withStyle(info.floor == 5 ? ChatFormatting.AQUA : ChatFormatting.GRAY)));
            // Souls are added before the message reads the total, so the shown total includes this
            // reward.
            DungeonNetwork.addSouls(player, soulReward);
            player.sendSystemMessage(Component.literal("+" + soulReward + " Boss Souls  •  Total: " + DungeonNetwork.souls(player))
                    .withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD));
            if (info.floor == 5) {
                CompoundTag data = boss.getPersistentData();
                // Presence is checked only for the X key. If X is stored but Y or Z is not, those
                // fall back to 0; without X the boss's own position is used.
                BlockPos arenaCenter = data.contains("DungeonArenaCenterX")
                        ? new BlockPos(data.getIntOr("DungeonArenaCenterX", 0), data.getIntOr("DungeonArenaCenterY", 0), data.getIntOr("DungeonArenaCenterZ", 0))
                        : boss.blockPosition();
                DungeonNetwork.unlockTeleportNetwork(player, arenaCenter);
                DungeonNetwork.beginArtifactReward(player, boss.getUUID().toString());
            }
        }
        // Called after the loop, so the reset receives the full participant set.
        if (info.floor == 5) NaturalDungeonGeneration.scheduleResetAfterAshenKing(level, boss, participants);
        // Bars are cleared last, after participants were read from them.
        if (state != null) {
            state.bar.removeAllPlayers();
            state.castBar.removeAllPlayers();
        }
    }

    @SubscribeEvent
    public static void onBossExperience(LivingExperienceDropEvent event) {
        if (bossInfo(event.getEntity()) == null) return;
        // Only recognised bosses have their dropped experience scaled by the BOSS_XP setting.
        event.setDroppedExperience(DungeonConfig.scaled(
                event.getDroppedExperience(), DungeonConfig.BOSS_XP.get()));
    }

    @SubscribeEvent
    public static void onBossDamage(LivingIncomingDamageEvent event) {
        // The source entity is the attacker, so this scales damage the boss deals, not damage it
        // takes.
        if (!(event.getSource().getEntity() instanceof LivingEntity boss)) return;
        if (bossInfo(boss) == null) return;
        int players = 1;
        // With scaling off, or outside a ServerLevel, players stays 1 and the factor is
        // BOSS_DAMAGE alone. Players count when within 64 blocks, compared squared against 4096.
        if (DungeonConfig.PLAYER_SCALING.get() && boss.level() instanceof ServerLevel level) {
            players = Math.max(1, (int) level.players().stream()
                    .filter(p -> p.distanceToSqr(boss) <= 64.0D * 64.0D).count());
        }
        // Example: BOSS_DAMAGE 1.0, DAMAGE_PER_PLAYER 0.25 and three nearby players gives 1.0 × (1
        // + 2 × 0.25) = 1.5.
        double scale = DungeonConfig.BOSS_DAMAGE.get()
                * (1.0D + (players - 1) * DungeonConfig.DAMAGE_PER_PLAYER.get());
        event.setAmount((float) (event.getAmount() * scale));
    }

    private static void applyConfiguredBossStats(LivingEntity boss, ServerLevel level) {
        CompoundTag data = boss.getPersistentData();
        // The player count is recomputed each tick, so health follows players arriving or leaving
        // within 64 blocks.
        int players = 1;
        if (DungeonConfig.PLAYER_SCALING.get()) {
            players = Math.max(1, (int) level.players().stream()
                    .filter(p -> p.distanceToSqr(boss) <= 64.0D * 64.0D).count());
        }
        // Example: BOSS_HEALTH 1.5, HEALTH_PER_PLAYER 0.5 and two players gives 1.5 × 1.5 = 2.25,
        // so a 200 base becomes 450.
        double healthScale = DungeonConfig.BOSS_HEALTH.get()
                * (1.0D + (players - 1) * DungeonConfig.HEALTH_PER_PLAYER.get());
        applyAttribute(boss, data, "DungeonBaseHealth", Attributes.MAX_HEALTH, healthScale, true);
        applyStaticAttribute(boss, data, "DungeonConfiguredArmor", Attributes.ARMOR,
                DungeonConfig.BOSS_ARMOR.get());
        applyStaticAttribute(boss, data, "DungeonConfiguredSpeed", Attributes.MOVEMENT_SPEED,
                DungeonConfig.BOSS_SPEED.get());
    }

    // Stores the unscaled base value once so repeated rescaling never compounds.
    private static void applyAttribute(LivingEntity boss, CompoundTag data, String key,
                                       Holder<Attribute> attribute, double scale, boolean health) {
        AttributeInstance instance = boss.getAttribute(attribute);
        if (instance == null) return;
        // The first call records the entity's original base value; later calls always scale from
        // that stored number.
        if (!data.contains(key)) data.putDouble(key, instance.getBaseValue());
        double base = data.getDoubleOr(key, instance.getBaseValue());
        double desired = base * scale;
        // Health never drops below 1, even with a tiny or zero scale.
        if (health) desired = Math.max(1.0D, desired);
        // The tolerance skips rewriting the attribute on ticks where the scale has not changed.
        if (Math.abs(instance.getBaseValue() - desired) < 0.0001D) return;
        // The ratio is taken before the maximum changes, so the boss keeps the same fraction:
        // 300/400 = 0.75, and a new maximum of 600 gives 450.
        float ratio = health ? boss.getHealth() / boss.getMaxHealth() : 0.0F;
        instance.setBaseValue(desired);
        if (health) boss.setHealth(Math.max(1.0F, boss.getMaxHealth() * ratio));
    }

    // Applies the scale only once per entity, marked by a flag in its persistent data.
    private static void applyStaticAttribute(LivingEntity boss, CompoundTag data, String key,
                                             Holder<Attribute> attribute, double scale) {
        // Once flagged, later config changes do not reach bosses that already have the flag, which
        // also keeps the multiplication from compounding.
        if (data.getBooleanOr(key, false)) return;
        AttributeInstance instance = boss.getAttribute(attribute);
        if (instance == null) return;
        instance.setBaseValue(instance.getBaseValue() * scale);
        data.putBoolean(key, true);
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // At login DungeonNetwork.openArtifactReward is called for every server player;
            // beginArtifactReward is called for floor-five participants in onBossDeath.
            DungeonNetwork.openArtifactReward(player);
        }
    }

    @SubscribeEvent
    public static void onEntityLeave(EntityLeaveLevelEvent event) {
        // Covers unloads and other removals as well as death. After death the entry is already
        // gone, so remove returns null.
        if (bossInfo(event.getEntity()) == null) return;
        HudState state = HUDS.remove(event.getEntity().getUUID());
        if (state != null) {
            state.bar.removeAllPlayers();
            state.castBar.removeAllPlayers();
        }
    }

    private static void update(HudState state, LivingEntity boss, BossInfo info) {
        // Progress is clamped below at 0 in case health reads negative.
        state.bar.setProgress(Math.max(0.0F, boss.getHealth() / boss.getMaxHealth()));
        String phase = phaseName(boss);
        // Example: the Ashen King in phase two reads "FLOOR V | The Ashen King • ◆ PHASE II".
        String suffix = phase.isEmpty() ? "" : "  •  ◆ " + phase;
        state.bar.setName(Component.literal("FLOOR " + roman(info.floor) + "  |  " + info.name + suffix)
                .withStyle(ChatFormatting.BOLD));
    }

    private static void syncPlayers(HudState state, LivingEntity boss, BossInfo info) {
        if (!(boss.level() instanceof ServerLevel level)) return;
        // Adds players in range first, then prunes bar members who left.
        for (ServerPlayer player : level.players()) syncPlayer(state, boss, player, info);
        // The copy lets players be removed from the bar while iterating.
        for (ServerPlayer player : new ArrayList<>(state.bar.getPlayers())) {
            if (!isCurrentFloorEncounter(player, boss)) {
                state.bar.removePlayer(player);
                state.castBar.removePlayer(player);
            }
        }
    }

    private static void syncPlayer(HudState state, LivingEntity boss, ServerPlayer player, BossInfo info) {
        // Only players inside the encounter box are added, whether they come from tracking or from
        // the tick scan.
        if (!isCurrentFloorEncounter(player, boss)) return;
        // Measured before addPlayer; afterwards the player would always be present.
        boolean newlyVisible = !state.bar.getPlayers().contains(player);
        state.bar.addPlayer(player);
        state.castBar.addPlayer(player);
        // announcedPlayers lives as long as the HudState, so a player who leaves and returns is
        // not announced again.
        if (newlyVisible && state.announcedPlayers.add(player.getUUID())) {
            player.sendSystemMessage(Component.literal("FLOOR " + roman(info.floor)
                    + "  •  OBJECTIVE: DEFEAT " + info.name.toUpperCase())
                    .withStyle(ChatFormatting.BOLD, ChatFormatting.GOLD));
        }
    }

    // A player counts as in the encounter when within 8 blocks vertically and 160 blocks horizontally.
    private static boolean isCurrentFloorEncounter(ServerPlayer player, LivingEntity boss) {
        double dx = player.getX() - boss.getX();
        double dz = player.getZ() - boss.getZ();
        // Squared distances avoid a square root: the horizontal limit is 160² = 25600.
        return Math.abs(player.getY() - boss.getY()) <= 8.0D && dx * dx + dz * dz <= 160.0D * 160.0D;
    }

    private static void updateCastBar(HudState state, LivingEntity boss, int attack) {
        // The cast bar hides when idle, and also for states with no name.
        if (attack <= 0) {
            state.castBar.setVisible(false);
            return;
        }
        String attackName = attackName(boss, attack);
        if (attackName.isEmpty()) {
            state.castBar.setVisible(false);
            return;
        }
        state.castBar.setVisible(true);
        state.castBar.setName(Component.literal("CASTING  •  " + attackName.toUpperCase())
                .withStyle(ChatFormatting.BOLD));
        // The float cast avoids integer division, and min caps overruns. Example: Iron Gaoler
        // state 2 at 21 ticks gives 21 / 42 = 0.5.
        float progress = Math.min(1.0F, (float) attackTicks(boss) / attackDuration(boss, attack));
        state.castBar.setProgress(progress);
    }

    private static void warn(HudState state, String attack) {
        if (attack.isEmpty()) return;
        Component warning = Component.literal("⚠  " + attack.toUpperCase() + "  ⚠")
                .withStyle(ChatFormatting.BOLD, ChatFormatting.YELLOW);
        // Action-bar warning, sent only to players currently on the health bar.
        for (ServerPlayer player : state.bar.getPlayers()) player.sendOverlayMessage(warning);
    }

    private static BossInfo bossInfo(Entity entity) {
        // A fresh record is built on every call; floors 1–5 follow the order of these checks.
        if (entity instanceof TwoHeadedSkeletonBossEntity) {
            return new BossInfo(1, "Twinbone Sentinel", BossEvent.BossBarColor.WHITE);
        }
        if (entity instanceof IronGaolerBossEntity) {
            return new BossInfo(2, "Iron Gaoler", BossEvent.BossBarColor.YELLOW);
        }
        if (entity instanceof RotboundBossEntity) {
            return new BossInfo(3, "The Rotbound", BossEvent.BossBarColor.GREEN);
        }
        if (entity instanceof DeepstoneColossusBossEntity) {
            return new BossInfo(4, "Deepstone Colossus", BossEvent.BossBarColor.BLUE);
        }
        if (entity instanceof AshenKingBossEntity) {
            return new BossInfo(5, "The Ashen King", BossEvent.BossBarColor.RED);
        }
        return null;
    }

    private static int attackState(LivingEntity boss) {
        if (boss instanceof TwoHeadedSkeletonBossEntity b) return b.getAttackState();
        if (boss instanceof IronGaolerBossEntity b) return b.getAttackState();
        if (boss instanceof RotboundBossEntity b) return b.getAttackState();
        if (boss instanceof DeepstoneColossusBossEntity b) return b.getAttackState();
        if (boss instanceof AshenKingBossEntity b) return b.getAttackState();
        return 0;
    }

    private static int attackTicks(LivingEntity boss) {
        if (boss instanceof TwoHeadedSkeletonBossEntity b) return b.getAttackTicks();
        if (boss instanceof IronGaolerBossEntity b) return b.getAttackTicks();
        if (boss instanceof RotboundBossEntity b) return b.getAttackTicks();
        if (boss instanceof DeepstoneColossusBossEntity b) return b.getAttackTicks();
        if (boss instanceof AshenKingBossEntity b) return b.getAttackTicks();
        return 0;
    }

    private static int attackDuration(LivingEntity boss, int state) {
        // Durations in ticks for the listed boss and state pairs; all other attacks use 34.
        if (boss instanceof AshenKingBossEntity && state == 6) return 96;
        if (boss instanceof IronGaolerBossEntity && state == 2) return 42;
        if (boss instanceof DeepstoneColossusBossEntity && state == 5) return 46;
        if (boss instanceof RotboundBossEntity && state == 5) return 40;
        return 34;
    }

    private static String phaseName(LivingEntity boss) {
        // Priority: enraged, then phase two, then the colossus stun, then low health for any boss.
        if (boss instanceof AshenKingBossEntity king) {
            if (king.isEnraged()) return "ENRAGED";
            if (king.isPhaseTwo()) return "PHASE II";
        }
        if (boss instanceof DeepstoneColossusBossEntity colossus && colossus.isStunned()) {
            return "ARMOR BROKEN";
        }
        // At or below a quarter of maximum health: a 400 maximum shows DESPERATE from 100 down.
        if (boss.getHealth() <= boss.getMaxHealth() * 0.25F) return "DESPERATE";
        return "";
    }

    /**
     * Maps each boss's numeric attack state to a label. Unknown states give an empty string, which
     * hides the cast bar and suppresses the warning.
     */
    private static String attackName(LivingEntity boss, int state) {
        if (boss instanceof TwoHeadedSkeletonBossEntity) return switch (state) {
            case 1 -> "Twin Cleave";
            case 2 -> "Bone Sweep";
            case 3 -> "Leaping Strike";
            case 4 -> "Double Slash";
            case 5 -> "Whirlwind";
            default -> "";
        };
        if (boss instanceof IronGaolerBossEntity) return switch (state) {
            case 1 -> "Hammer Slam";
            case 2 -> "Chain Pull";
            case 3 -> "Overhead Crush";
            case 4 -> "Iron Stomp";
            case 5 -> "Gaoler Charge";
            case 6 -> "Hammer Swing";
            case 7 -> "Heavy Swing";
            default -> "";
        };
        if (boss instanceof RotboundBossEntity) return switch (state) {
            case 1 -> "Root Snare";
            case 2 -> "Spore Burst";
            case 3 -> "Rot Rush";
            case 4 -> "Regrowth";
            case 5 -> "Mite Swarm";
            case 6 -> "Poison Glob";
            default -> "";
        };
        if (boss instanceof DeepstoneColossusBossEntity) return switch (state) {
            case 1 -> "Stone Slam";
            case 2 -> "Boulder Cast";
            case 3 -> "Colossus Charge";
            case 4 -> "Quake";
            case 5 -> "Seismic Rupture";
            default -> "";
        };
        if (boss instanceof AshenKingBossEntity) return switch (state) {
            case 1 -> "Flame Wave";
            case 2 -> "Burning Dash";
            case 3 -> "Sword Slam";
            case 4 -> "Fireball Volley";
            case 5 -> "Fire Pools";
            case 6 -> "Fire Breath";
            default -> "";
        };
        return "";
    }

    private static String roman(int floor) {
        // Any floor other than 1–4, including 0 or values above 5, shows V.
        return switch (floor) {
            case 1 -> "I";
            case 2 -> "II";
            case 3 -> "III";
            case 4 -> "IV";
            default -> "V";
        };
    }

    /**
     * color is used only when the bar is first built.
     */
    private record BossInfo(int floor, String name, BossEvent.BossBarColor color) {
    }

    /**
     * Holds one boss's two bars, the players already given the objective message, and the last
     * attack state seen.
     */
    private static final class HudState {
        private final ServerBossEvent bar;
        private final ServerBossEvent castBar;
        private final Set<UUID> announcedPlayers = new HashSet<>();
        /**
         * Starts at 0, the idle state.
         */
        private int lastAttack;

        private HudState(BossInfo info) {
            // The bar gets its own random UUID, separate from the boss's entity UUID. PROGRESS
            // draws a plain bar, while the cast bar's NOTCHED_10 draws ten segments.
            bar = new ServerBossEvent(UUID.randomUUID(), Component.literal(info.name),
                    info.color, BossEvent.BossBarOverlay.PROGRESS);
            bar.setDarkenScreen(false);
            bar.setPlayBossMusic(false);
            bar.setCreateWorldFog(false);
            castBar = new ServerBossEvent(UUID.randomUUID(), Component.empty(),
                    BossEvent.BossBarColor.YELLOW, BossEvent.BossBarOverlay.NOTCHED_10);
            castBar.setDarkenScreen(false);
            castBar.setPlayBossMusic(false);
            castBar.setCreateWorldFog(false);
            // Stays hidden until updateCastBar sees a named attack.
            castBar.setVisible(false);
        }
    }
}
