/*
 * Drives each boss through a live fight on a test host: a helper summons it, ticks until one of
 * its special attacks hurts the player, checks that boss's own effects, then kills it. The kill
 * helper returns a drop map that assertDefeated checks for the key, the fragment range, the souls
 * and the defeat title and chat lines. Other tests cover phase thresholds, the Colossus stun,
 * reward and greater-boss multipliers, and the HUD lines and stat scaling read from config. Every
 * helper works on the one Host passed in.
 */
package com.example.dungeonmod.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.example.dungeonmod.TestHosts;
import com.example.dungeonmod.client.ArtifactRewardScreen;
import com.example.dungeonmod.item.DungeonItems;
import com.example.dungeonmod.network.DungeonNetwork;

import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.StructureGeneration;

/** Jobs 12-17: each boss fights a player, changes phase, dies with its drops and rewards; the boss HUD and its config. */
class BossFightTest {
    @TempDir
    Path run;

    /** Starts with the given "section.key", "value" config pairs. */
    private Host start(String... config) {
        Host h = TestHosts.start(run, 3L, "minecraft:plains", config);
        // A tough player survives long fights; the hits are still real and lower its health.
        h.player().getAttribute(Attributes.MAX_HEALTH).setBaseValue(1000.0D);
        // Health is set after the maximum is raised, so the player starts full at 1000.
        h.player().setHealth(1000.0F);
        return h;
    }

    private static <T extends LivingEntity> T summon(Host h, String id, Class<T> type) {
        h.command("/summon dungeon_descent:" + id + " ~4 ~ ~");
        // The boss is summoned 4 blocks east and found within 8 blocks of the player; the first
        // match is taken, so one boss of that type is expected nearby.
        return h.overworld().getEntitiesOfClass(type, h.player().getBoundingBox().inflate(8.0D), e -> true).get(0);
    }

    /**
     * The condition is checked before each tick, so one that already holds costs no ticks; after
     * max ticks without it the test fails, naming what.
     */
    private static void until(Host h, String what, int max, BooleanSupplier done) {
        for (int t = 0; t < max; t++) {
            if (done.getAsBoolean()) return;
            h.tick(1);
        }
        fail(what + " did not happen within " + max + " ticks");
    }

    /**
     * Ticks until a hit landed while the boss ran one of its special attacks lowers the player's health; meanwhile a
     * running attack's tick count goes up by one each game tick.
     */
    private static void hurtBySpecialAttack(Host h, IntSupplier attackState, IntSupplier attackTicks) {
        ServerPlayer p = h.player();
        for (int t = 0; t < 1500; t++) {
            float health = p.getHealth();
            // State and tick count are read before the tick so they can be compared with the
            // values after it.
            int before = attackState.getAsInt(), ticks = attackTicks.getAsInt();
            h.tick(1);
            // While the same attack state persists, its tick count must rise by exactly one per
            // game tick; a count of 1 after the tick is exempt, which allows a fresh attack of the
            // same state.
            if (before > 0 && attackState.getAsInt() == before && attackTicks.getAsInt() != 1)
                assertEquals(ticks + 1, attackTicks.getAsInt(), "attack " + before + " ticks in one game tick");
            // A health drop counts if an attack was running before or after the tick, so a blow on
            // an attack's first or last tick still ends the wait.
            if (p.getHealth() < health && (before > 0 || attackState.getAsInt() > 0)) return;
        }
        fail("no special attack hurt the player");
    }

    /** The player finishes the boss with a sword; returns the items dropped around it. */
    private static Map<Item, Integer> kill(Host h, LivingEntity boss) {
        // Any weakness on the player is waited out first, since it lowers melee damage; the tick
        // after equipping lets the held sword's attack modifiers apply before the swing.
        until(h, "weakness wearing off", 60, () -> !h.player().hasEffect(MobEffects.WEAKNESS));
        h.player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.NETHERITE_SWORD));
        h.tick(1);
        boss.setHealth(2.0F);
        // Clearing invulnerableTime keeps the boss's hurt cooldown from ignoring this hit.
        boss.invulnerableTime = 0;
        h.attack(boss);
        assertTrue(boss.isDeadOrDying(), "the player's hit kills the boss");
        Map<Item, Integer> drops = new HashMap<>();
        // Drops within 3 blocks of the boss are merged by item, so separate stacks of 3 and 2
        // fragments give 5.
        for (ItemEntity e : h.overworld().getEntitiesOfClass(ItemEntity.class, boss.getBoundingBox().inflate(3.0D), e -> true))
            drops.merge(e.getItem().getItem(), e.getItem().getCount(), Integer::sum);
        return drops;
    }

    /**
     * Souls are checked as both gain and total, which holds only because each host starts the
     * player with none; exactly one key must drop, and the fragment count must fall in the
     * inclusive min to max range.
     */
    private static void assertDefeated(Host h, Map<Item, Integer> drops, Item key, Item fragment, int min, int max, int souls, String name) {
        assertEquals(1, drops.getOrDefault(key, 0), "key " + drops);
        int fragments = drops.getOrDefault(fragment, 0);
        assertTrue(fragments >= min && fragments <= max, "fragments " + drops);
        assertEquals(souls, DungeonNetwork.souls(h.player()));
        List<String> lines = h.lines();
        assertTrue(lines.contains("title: BOSS DEFEATED") && lines.contains("subtitle: " + name + " has fallen"), lines.toString());
        assertTrue(lines.contains("system: +" + souls + " Boss Souls  •  Total: " + souls), lines.toString());
    }

    @Test
    void twinboneSentinelBashesSlowsAndDropsTheSecondFloorKey() {
        Host h = start();
        TwoHeadedSkeletonBossEntity boss = summon(h, "two_headed_skeleton_boss", TwoHeadedSkeletonBossEntity.class);
        hurtBySpecialAttack(h, boss::getAttackState, boss::getAttackTicks);
        // The slowness wait starts after a special attack has already landed and allows up to 4000
        // ticks.
        until(h, "the shield bash's slowness", 4000, () -> h.player().hasEffect(MobEffects.SLOWNESS));
        assertDefeated(h, kill(h, boss), DungeonItems.LEVEL_2_KEY.get(), DungeonItems.TWINBONE_FRAGMENT.get(), 4, 6, 3, "Twinbone Sentinel");
    }

    @Test
    void ironGaolerHurtsThePlayerAndDropsTheThirdFloorKey() {
        Host h = start();
        IronGaolerBossEntity boss = summon(h, "iron_gaoler", IronGaolerBossEntity.class);
        hurtBySpecialAttack(h, boss::getAttackState, boss::getAttackTicks);
        // A chain pull that lands 3 blocks away: the hit's knockback neither halves nor turns the pull.
        ServerPlayer p = h.player();
        // Each tick the player is moved 9 blocks east of the Gaoler until it enters attack state
        // 2, the chain pull.
        until(h, "a chain pull", 3000, () -> { p.teleportTo(boss.getX() + 9.0D, boss.getY(), boss.getZ()); return boss.getAttackState() == 2; });
        // The player is then held 3 blocks away, with hurt immunity cleared each tick, until the
        // pull reaches its 24th tick.
        until(h, "the pull's tick", 30, () -> { p.teleportTo(boss.getX() + 3.0D, boss.getY(), boss.getZ()); p.invulnerableTime = 0; return boss.getAttackTicks() == 24; });
        h.tick(1);
        // The player stands on the +x side, so a pull toward the boss shows as an x velocity below
        // -1.
        assertTrue(p.getDeltaMovement().x < -1.0D, "pulled toward the Gaoler: " + p.getDeltaMovement());
        assertDefeated(h, kill(h, boss), DungeonItems.LEVEL_3_KEY.get(), DungeonItems.GAOLER_FRAGMENT.get(), 4, 6, 5, "Iron Gaoler");
    }

    @Test
    void rotboundPoisonsKeepsItsBitingMitesAndDropsTheFourthFloorKey() {
        Host h = start();
        ServerPlayer p = h.player();
        RotboundBossEntity boss = summon(h, "rotbound", RotboundBossEntity.class);
        hurtBySpecialAttack(h, boss::getAttackState, boss::getAttackTicks);
        until(h, "poison", 1500, () -> p.hasEffect(MobEffects.POISON));
        until(h, "a rot mite's bite", 1500, () -> p.getLastHurtByMob() instanceof RotMiteEntity);
        // Only mites owned by this boss within 28 blocks count toward the pack.
        List<RotMiteEntity> mites = h.overworld().getEntitiesOfClass(RotMiteEntity.class, boss.getBoundingBox().inflate(28.0D), m -> m.isOwnedBy(boss));
        assertTrue(mites.size() >= 2, "mites " + mites.size());
        // Every mite is removed, so the boss must bring at least two living ones back within 100
        // ticks.
        mites.forEach(m -> m.discard());
        until(h, "the pack topped up again", 100, () -> h.overworld().getEntitiesOfClass(RotMiteEntity.class,
                boss.getBoundingBox().inflate(28.0D), m -> m.isAlive() && m.isOwnedBy(boss)).size() >= 2);
        // Half health is set, then the test waits for attack state 4 and its REGROWTH bossbar
        // line.
        boss.setHealth(boss.getMaxHealth() * 0.5F);
        until(h, "the Regrowth", 200, () -> boss.getAttackState() == 4);
        assertTrue(h.lines().contains("bossbar: CASTING  •  REGROWTH"), h.lines().toString());
        assertDefeated(h, kill(h, boss), DungeonItems.LEVEL_4_KEY.get(), DungeonItems.ROTHEART_FRAGMENT.get(), 5, 7, 7, "The Rotbound");
        // After the kill, no unremoved mite may remain within 32 blocks.
        assertTrue(h.overworld().getEntitiesOfClass(RotMiteEntity.class, boss.getBoundingBox().inflate(32.0D), m -> !m.isRemoved()).isEmpty(),
                "the mites die with the boss");
    }

    @Test
    void deepstoneColossusHurtsThePlayerAndDropsTheFifthFloorKey() {
        Host h = start();
        DeepstoneColossusBossEntity boss = summon(h, "deepstone_colossus", DeepstoneColossusBossEntity.class);
        hurtBySpecialAttack(h, boss::getAttackState, boss::getAttackTicks);
        boolean[] seen = new boolean[6];
        // seen records every attack state observed, so states must stay within 0 to 5; the
        // assignment always yields true, and the wait ends only once states 4 and 5 have both
        // appeared.
        until(h, "a Quake and a Seismic Rupture", 4000, () -> (seen[boss.getAttackState()] = true) && seen[4] && seen[5]);
        // Both attacks' HUD lines must appear, and no line may mention BOULDER STORM.
        assertTrue(h.lines().containsAll(List.of("bossbar: CASTING  •  QUAKE", "overlay: ⚠  SEISMIC RUPTURE  ⚠"))
                && h.lines().stream().noneMatch(l -> l.contains("BOULDER STORM")), h.lines().toString());
        assertDefeated(h, kill(h, boss), DungeonItems.LEVEL_5_KEY.get(), DungeonItems.COLOSSUS_FRAGMENT.get(), 5, 7, 10, "Deepstone Colossus");
    }

    @Test
    void ashenKingInAGeneratedArenaBurnsThePlayerAndItsDeathUnlocksTeleportsRewardsAndReset() throws Exception {
        // The Ashen King here comes from a generated structure in a desert world with dungeon
        // resets on, not from a summon.
        Host h = TestHosts.start(run, 7L, "minecraft:desert", "dungeonResets.enabled", "true");
        // Generating chunk 0,0 yields a placed structure start; its box is converted from block to
        // chunk coordinates by >> 4 (block -37 becomes chunk -3), and every chunk it covers is
        // generated.
        h.generateArea(0, 0, 0, 0);
        StructureGeneration.Start s = h.overworld().structures().placedStarts().get(0);
        h.generateArea(s.box().minX() >> 4, s.box().minZ() >> 4, s.box().maxX() >> 4, s.box().maxZ() >> 4);
        h.tick(2);
        ServerPlayer p = h.player();
        AshenKingBossEntity boss = null;
        // If several kings are present, the last one iterated is used.
        for (var e : h.overworld().getAllEntities()) if (e instanceof AshenKingBossEntity king) boss = king;
        // The player is toughened here rather than through start(), since this host comes straight
        // from TestHosts.
        p.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1000.0D);
        p.setHealth(1000.0F);
        p.teleportTo(boss.getX() + 4.0D, boss.getY(), boss.getZ());
        hurtBySpecialAttack(h, boss::getAttackState, boss::getAttackTicks);
        until(h, "the Ashen King's fire", 1500, p::isOnFire);
        // Before the kill the player has no souls and no teleport group, so the later checks show
        // that the death granted both.
        assertTrue(DungeonNetwork.souls(p) == 0 && p.getPersistentData().getStringOr(DungeonNetwork.TELEPORT_GROUP, "").isEmpty());

        Map<Item, Integer> drops = kill(h, boss);
        int fragments = drops.getOrDefault(DungeonItems.ASHEN_FRAGMENT.get(), 0);
        // Exactly one Ashen Soul Core must drop, along with 7 to 10 fragments.
        assertTrue(fragments >= 7 && fragments <= 10 && drops.get(DungeonItems.ASHEN_SOUL_CORE.get()) == 1, drops.toString());
        assertEquals(15, DungeonNetwork.souls(p));
        List<String> lines = h.lines();
        assertTrue(lines.contains("title: DUNGEON CONQUERED"), lines.toString());
        assertTrue(lines.stream().anyMatch(l -> l.startsWith("system: The Ashen King has fallen! This dungeon will reset in")), lines.toString());
        assertFalse(p.getPersistentData().getStringOr(DungeonNetwork.TELEPORT_GROUP, "").isEmpty(), "teleport network unlocked");
        h.tick(1);
        // The reward screen is checked one tick after the kill.
        assertTrue(h.screen() instanceof ArtifactRewardScreen, "artifact reward opened: " + h.screen());
        // The reset status reply must not report that no reset is pending.
        assertFalse(h.command("/dungeon reset status").toString().contains("No dungeon reset"), "reset scheduled");
    }

    @Test
    void ashenKingAndColossusChangePhaseAtTheirThresholds() {
        Host h = start();
        ServerPlayer p = h.player();
        AshenKingBossEntity king = summon(h, "ashen_king", AshenKingBossEntity.class);
        float max = king.getMaxHealth();
        // One point above half health keeps phase one, and exactly half enters phase two, so the
        // threshold is inclusive; with a 400 maximum, 201 stays in phase one and 200 switches.
        king.setHealth(max * 0.5F + 1.0F);
        h.tick(1);
        assertFalse(king.isPhaseTwo());
        king.setHealth(max * 0.5F);
        h.tick(1);
        assertTrue(king.isPhaseTwo() && !king.isEnraged());
        // Phase two sets base movement speed to 0.36; dropping to 20% health then brings the
        // ENRAGED label.
        assertEquals(0.36D, king.getAttribute(Attributes.MOVEMENT_SPEED).getBaseValue(), 1e-6);
        assertTrue(h.lines().contains("bossbar: FLOOR V  |  The Ashen King  •  ◆ PHASE II"), h.lines().toString());
        king.setHealth(max * 0.2F);
        h.tick(1);
        assertTrue(king.isEnraged());
        assertTrue(h.lines().contains("bossbar: FLOOR V  |  The Ashen King  •  ◆ ENRAGED"), h.lines().toString());
        king.discard();

        DeepstoneColossusBossEntity colossus = summon(h, "deepstone_colossus", DeepstoneColossusBossEntity.class);
        // Half health breaks the Colossus's shell and leaves it 8 armor.
        colossus.setHealth(colossus.getMaxHealth() * 0.5F);
        h.tick(1);
        assertTrue(colossus.isShellBroken());
        assertEquals(8.0D, colossus.getAttributeValue(Attributes.ARMOR), 1e-6);
        // A pickaxe swung from the ground must not stun.
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.DIAMOND_PICKAXE));
        h.tick(1);
        h.attack(colossus);
        assertFalse(colossus.isStunned(), "a grounded pickaxe hit does not stun");
        // Waiting 25 ticks recharges the swing, and the next hit lands while the player is
        // airborne and falling, the conditions of a vanilla critical hit.
        h.tick(25);
        p.jumpFromGround();
        until(h, "the player falling", 20, () -> p.fallDistance > 0.0F && !p.onGround());
        h.attack(colossus);
        // The stun leaves attack state 0, and after one tick the bar shows ARMOR BROKEN.
        assertTrue(colossus.isStunned() && colossus.getAttackState() == 0, "a falling pickaxe critical stuns");
        h.tick(1);
        assertTrue(h.lines().contains("bossbar: FLOOR IV  |  Deepstone Colossus  •  ◆ ARMOR BROKEN"), h.lines().toString());
        // The stun ends within 70 ticks, then an identical falling critical must not stun again.
        until(h, "the stun wearing off", 70, () -> !colossus.isStunned());
        h.tick(25);
        p.jumpFromGround();
        until(h, "the player falling", 20, () -> p.fallDistance > 0.0F && !p.onGround());
        h.attack(colossus);
        assertFalse(colossus.isStunned(), "no second stun within the 300-tick cooldown");
    }

    @Test
    void greaterBossAndRewardMultipliersScaleSoulsAndFragmentsButNeverTheKey() throws Exception {
        // A 0.0 fragment multiplier removes every fragment, leaving the unscaled key as the only
        // drop.
        Host h = start("rewards.soulDropMultiplier", "2.0", "bosses.bossFragmentDropMultiplier", "0.0");
        DeepstoneColossusBossEntity boss = summon(h, "deepstone_colossus", DeepstoneColossusBossEntity.class);
        // The persistent flag marks the boss as greater, which adds 2 souls before the multiplier:
        // (10 + 2) × 2 = 24.
        boss.getPersistentData().putBoolean("DungeonGreaterBoss", true);
        Map<Item, Integer> drops = kill(h, boss);
        assertEquals(Map.of(DungeonItems.LEVEL_5_KEY.get(), 1), drops);
        assertEquals((10 + 2) * 2, DungeonNetwork.souls(h.player()));
    }

    @Test
    void hudShowsBarsObjectiveAndWarningsAndConfigScalesStatsDamageAndXp() throws Exception {
        // Config sets health ×2, armor ×1.5, speed ×0.5, damage ×2, experience ×3, and +50% health
        // per extra player.
        Host h = start("bosses.healthMultiplier", "2.0", "bosses.armorMultiplier", "1.5", "bosses.movementSpeedMultiplier", "0.5",
                "bosses.damageMultiplier", "2.0", "bosses.experienceMultiplier", "3.0", "bosses.playerCountScalingEnabled", "true",
                "bosses.healthPerExtraPlayer", "0.5");
        ServerPlayer p = h.player();
        // Ally stands 2 blocks west; Above stands on a stone block placed 11 blocks up, so it is
        // 12 blocks above the player.
        ServerPlayer ally = new ServerPlayer(h.server(), h.overworld(), "Ally");
        ally.snapTo(p.getX() - 2.0D, p.getY(), p.getZ(), 0.0F, 0.0F);
        h.server().getPlayerList().placeNewPlayer(ally);
        ServerPlayer above = new ServerPlayer(h.server(), h.overworld(), "Above");
        above.snapTo(p.getX(), p.getY() + 12.0D, p.getZ(), 0.0F, 0.0F);
        h.overworld().setBlock(BlockPos.containing(p.getX(), p.getY() + 11.0D, p.getZ()), Blocks.STONE.defaultBlockState(), 3);
        h.server().getPlayerList().placeNewPlayer(above);
        TwoHeadedSkeletonBossEntity boss = summon(h, "two_headed_skeleton_boss", TwoHeadedSkeletonBossEntity.class);
        h.tick(1);
        // Two extra players count toward health, Above included: 90 × 2 × (1 + 2 × 0.5) = 360, and
        // the boss is at that full health.
        assertEquals(90.0D * 2.0D * (1.0D + 2 * 0.5D), boss.getMaxHealth(), 1e-6, "x2, +50% per extra player within 64 blocks");
        assertEquals(boss.getMaxHealth(), boss.getHealth(), 1e-3);
        // Armor is 6 × 1.5 = 9 and speed 0.27 × 0.5 = 0.135.
        assertEquals(6.0D * 1.5D, boss.getAttributeValue(Attributes.ARMOR), 1e-6);
        assertEquals(0.27D * 0.5D, boss.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-6);
        // Both nearby viewers get the bar, and each sees the objective line exactly once.
        for (ServerPlayer viewer : List.of(p, ally)) {
            assertTrue(viewer.seenLines().contains("bossbar: FLOOR I  |  Twinbone Sentinel"), viewer.seenLines().toString());
            assertEquals(1, viewer.seenLines().stream().filter(l -> l.equals("system: FLOOR I  •  OBJECTIVE: DEFEAT TWINBONE SENTINEL")).count());
        }

        // names is indexed by attack state; index 0 means no attack and has no name.
        String[] names = {"", "TWIN CLEAVE", "BONE SWEEP", "LEAPING STRIKE", "DOUBLE SLASH", "WHIRLWIND"};
        until(h, "a special attack", 600, () -> boss.getAttackState() > 0);
        String name = names[boss.getAttackState()];
        assertTrue(h.lines().contains("bossbar: CASTING  •  " + name) && h.lines().contains("overlay: ⚠  " + name + "  ⚠"), h.lines().toString());

        float health = p.getHealth();
        p.invulnerableTime = 0;
        // A direct 10-point mob hit becomes 10 × 2 × 1.2 = 24 damage, the 1.2 being +10% for each
        // of two extra players.
        p.hurtServer(h.overworld(), boss.damageSources().mobAttack(boss), 10.0F);
        assertEquals(10.0F * 2.0F * 1.2F, health - p.getHealth(), 1e-3, "damage x2, +10% per extra player");

        // At 25% health the bar shows DESPERATE.
        boss.setHealth(boss.getMaxHealth() * 0.25F);
        h.tick(1);
        assertTrue(h.lines().contains("bossbar: FLOOR I  |  Twinbone Sentinel  •  ◆ DESPERATE"), h.lines().toString());
        int xp = p.totalExperience;
        kill(h, boss);
        // The kill grants 30 × 3 = 90 experience.
        assertEquals(30 * 3, p.totalExperience - xp);
        int shown = h.lines().size();
        ally.teleportTo(ally.getX() + 100.0D, ally.getY(), ally.getZ()); // fewer players while the boss dies
        h.tick(5);
        // Five ticks with fewer players nearby must not rescale the dying boss's health above
        // zero, nor send its bar or objective again.
        assertTrue(boss.getHealth() <= 0.0F, "the dying boss is not rescaled back to life");
        assertTrue(h.lines().subList(shown, h.lines().size()).stream().noneMatch(l -> l.startsWith("bossbar:") || l.contains("OBJECTIVE")),
                "the dying boss's bar and objective stay gone: " + h.lines());
        // The ally was 100 blocks away at the death yet still got souls, while Above, though
        // counted for health, saw no lines and got no souls.
        assertTrue(ally.seenLines().contains("system: +3 Boss Souls  •  Total: 3"), "every participant gets souls");
        assertEquals(above.getY(), ally.getY() + 12.0D, 1e-6, "the upper player stands on its block");
        assertTrue(above.seenLines().isEmpty() && DungeonNetwork.souls(above) == 0, "a player 12 blocks up is not in the encounter");

        // The first host is stopped before a new one starts in the same run directory.
        h.stop();
        h = start("hud.enabled", "false");
        TwoHeadedSkeletonBossEntity quiet = summon(h, "two_headed_skeleton_boss", TwoHeadedSkeletonBossEntity.class);
        h.tick(40);
        // Only hud.enabled is passed here, yet the expected 90 × 2 = 180 keeps a ×2 health factor
        // with no extra players.
        assertEquals(90.0D * 2.0D, quiet.getMaxHealth(), 1e-6, "stats scale with the HUD off, one player");
        assertTrue(h.lines().stream().noneMatch(l -> l.startsWith("bossbar:") || l.contains("OBJECTIVE")), h.lines().toString());
    }
}
