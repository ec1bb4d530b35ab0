/*
 * Runs a single server host through an ordered set of tests against one dungeon that /dungeon
 * generate builds at the origin, with reset, difficulty and spawner settings given at startup. The
 * static fields hold the host, its overworld and its player, and every test reuses them, so each
 * test starts from the world the earlier ones left. The helpers locate spawners, the tagged mobs
 * of their waves, floor bosses and loot chests through the markers, tags and table ids the dungeon
 * writes. Notices are checked by reading the host's chat lines printed after an index taken just
 * before acting.
 */
package com.example.dungeonmod.world;

import static com.example.dungeonmod.TestHosts.pos;
import static com.example.dungeonmod.TestHosts.spawners;
import static org.junit.jupiter.api.Assertions.*;

import com.example.dungeonmod.TestHosts;
import com.example.dungeonmod.entity.DungeonEntities;
import com.google.gson.JsonParser;
import host.Host;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.skeleton.AbstractSkeleton;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 8-11 in one dungeon built by /dungeon generate at the origin, with the config file set for them; the reset runs last. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DungeonJobsTest {
    /**
     * Key of the dungeon at the origin: the dimension id followed by the x,z of its site.
     * Manifests and teleport targets are looked up by this key, and boss markers are this key
     * followed by :boss:<floor>.
     */
    static final String GROUP = "minecraft:overworld@0,0";
    @TempDir static Path run;
    static Host host;
    static ServerLevel level;
    static ServerPlayer player;

    @BeforeAll
    static void build() throws Exception {
        // Settings are passed as key then value. They give a 2-minute timer with a warning at 1
        // minute, normal mobs with x2 health, x3 damage and x2 count, waves x1.5 and a nearby mob
        // limit x0.625, and the tests below derive their expected numbers from these.
        host = TestHosts.start(run, 1L, "minecraft:plains", "dungeonResets.enabled", "true", "dungeonResets.timerMinutes", "2",
                "dungeonResets.warningMinutes", "1", "dungeonResets.delayedResetCheckSeconds", "5", "difficulty.normalMobHealthMultiplier", "2.0",
                "difficulty.normalMobDamageMultiplier", "3.0", "difficulty.normalMobCountMultiplier", "2.0", "spawners.waveCountMultiplier", "1.5",
                "spawners.nearbyMobLimitMultiplier", "0.625");
        level = host.overworld();
        player = host.player();
        // A tough player outlasts the waves; their hits are still real.
        player.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1000.0D);
        player.setHealth(1000.0F);
        host.command("/dungeon generate");
        stand(0, 64, -300); // away from the entrance, so its notice waits for the room test
        // Generation spreads over ticks, so the loop waits up to 9000 ticks for the manifest that
        // marks the build finished; the assertion fails setup if it never appears.
        for (int t = 0; t < 9000 && !DungeonContentResetData.get(level).hasManifest(GROUP); t++) host.tick(1);
        assertTrue(DungeonContentResetData.get(level).hasManifest(GROUP), "dungeon built");
    }

    /**
     * Puts the player at the centre of block column x,z at height y, facing yaw 0 and pitch 0.
     */
    static void stand(double x, double y, double z) { player.snapTo(x + 0.5, y, z + 0.5, 0, 0); }
    /**
     * Returns a copy of the chat lines from index before to the end; callers read
     * host.lines().size() just before acting, so only lines caused by that action are returned.
     */
    static List<String> since(int before) { List<String> l = host.lines(); return List.copyOf(l.subList(before, l.size())); }

    /**
     * Returns the first listed spawner of the given kind on the given floor, where floor 0 matches
     * any floor. Fails the test with the kind's name when none matches.
     */
    static BlockPos spawner(int floor, String kind) {
        return spawners(level).stream().filter(t -> (floor == 0 || t.getIntOr("DungeonLevel", 0) == floor) && t.getStringOr("Kind", "").equals(kind))
                .map(TestHosts::pos).findFirst().orElseThrow(() -> new AssertionError("no " + kind + " spawner"));
    }

    static List<Mob> wave(BlockPos spawner) {
        // Wave mobs carry a tag built from their spawner's coordinates; for example, a spawner at
        // 10,40,-5 gives dungeonmod_spawner_10_40_-5.
        String tag = "dungeonmod_spawner_" + spawner.getX() + "_" + spawner.getY() + "_" + spawner.getZ();
        // Only living mobs within 40 blocks of the spawner that carry the tag are counted, so
        // killed mobs drop out of the list.
        return level.getEntitiesOfClass(Mob.class, new AABB(spawner).inflate(40), m -> m.isAlive() && m.entityTags().contains(tag));
    }

    static List<LivingEntity> bosses(int floor) {
        List<LivingEntity> out = new ArrayList<>();
        for (Entity e : level.getAllEntities())
            if (e instanceof LivingEntity l && l.isAlive() && e.getPersistentData().getStringOr("DungeonNativePieceId", "").equals(GROUP + ":boss:" + floor)) out.add(l);
        return out;
    }

    static List<String> contents(BlockPos pos) {
        ChestBlockEntity chest = (ChestBlockEntity) level.getBlockEntity(pos);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < chest.getContainerSize(); i++)
            if (!chest.getItem(i).isEmpty()) out.add(i + ":" + BuiltInRegistries.ITEM.getKey(chest.getItem(i).getItem()) + "x" + chest.getItem(i).getCount());
        return out;
    }

    static ChestBlockEntity chest(int floor, String kind) {
        // Matches chests that still have a loot table set. Opening a chest clears its table, as
        // the chest test asserts, so this finds only unopened chests of that floor and kind.
        return (ChestBlockEntity) level.blockEntities().stream().filter(be -> be instanceof ChestBlockEntity c && c.getLootTable() != null
                && c.getLootTable().identifier().getPath().equals("chests/dungeon/floor_" + floor + "/" + kind)).findFirst().orElseThrow();
    }

    @Test
    @Order(1)
    void managedSpawnerSendsScaledWavesOfItsFloorOneAfterAnother() {
        BlockPos sp = spawner(2, "NORMAL");
        // The player stands 17 blocks off along x, and the assertion expects no wave to start at
        // that distance.
        stand(sp.getX() + 17, sp.getY() + 1, sp.getZ());
        host.tick(20);
        assertTrue(wave(sp).isEmpty(), "no wave for a player 17 blocks away");
        // Standing on top of the spawner is expected to bring the first wave within 20 ticks.
        stand(sp.getX(), sp.getY() + 1, sp.getZ());
        host.tick(20);
        // These sets list the mob types and gear the test accepts for a floor-two spawner.
        Set<EntityType<?>> floorTwo = Set.of(EntityTypes.ZOMBIE, EntityTypes.SKELETON, EntityTypes.SPIDER, EntityTypes.HUSK, EntityTypes.CAVE_SPIDER);
        Set<Item> floorTwoGear = Set.of(Items.IRON_SWORD, Items.IRON_AXE, Items.BOW, Items.CHAINMAIL_HELMET, Items.CHAINMAIL_CHESTPLATE, Items.CHAINMAIL_LEGGINGS,
                Items.CHAINMAIL_BOOTS, Items.IRON_HELMET, Items.IRON_CHESTPLATE, Items.IRON_LEGGINGS, Items.IRON_BOOTS);
        Set<EntityType<?>> roster = new HashSet<>();
        // Each pass checks one wave, then kills it so that the next wave can come.
        for (int w = 1; w <= 3; w++) {
            List<Mob> mobs = wave(sp);
            // Floor two sends 3 mobs, doubled by normalMobCountMultiplier, capped at 8 x 0.625 = 5.
            assertEquals(5, mobs.size(), "wave " + w);
            for (Mob m : mobs) {
                roster.add(m.getType());
                assertTrue(floorTwo.contains(m.getType()), m.getType().toString());
                // A freshly created mob of the same type supplies the base maximum health; a
                // zombie's 20, for example, must become 40.
                Mob plain = (Mob) m.getType().create(level, EntitySpawnReason.SPAWNER);
                assertEquals(plain.getMaxHealth() * 2.0F, m.getMaxHealth(), 1.0E-3, "normalMobHealthMultiplier");
                // Full health, unless a wave skeleton's arrow has already hit it.
                if (m.getLastHurtByMob() == null) assertEquals(m.getMaxHealth(), m.getHealth(), 1.0E-3);
                if (m instanceof AbstractSkeleton) assertTrue(m.getMainHandItem().is(Items.BOW));
                for (EquipmentSlot slot : EquipmentSlot.values()) {
                    ItemStack s = m.getItemBySlot(slot);
                    assertTrue(s.isEmpty() || floorTwoGear.contains(s.getItem()), m.getType() + " " + slot + " " + s);
                }
            }
            // This check runs on the first wave only; it hits the player for 2 with a wave mob and
            // then for 2 with a plain zombie made by command.
            if (w == 1) {
                // A spawner mob's hit is tripled by normalMobDamageMultiplier; another mob's is not.
                player.invulnerableTime = 0;
                float health = player.getHealth();
                player.hurtServer(level, player.damageSources().mobAttack(mobs.get(0)), 2.0F);
                // 2 x 3 = 6, so health is 6 below the starting value.
                assertEquals(health - 6.0F, player.getHealth(), 1.0E-3);
                player.invulnerableTime = 0;
                player.hurtServer(level, player.damageSources().mobAttack(EntityTypes.ZOMBIE.create(level, EntitySpawnReason.COMMAND)), 2.0F);
                // The plain zombie's hit is not scaled, so health ends 6 + 2 = 8 below the
                // starting value.
                assertEquals(health - 8.0F, player.getHealth(), 1.0E-3);
            }
            // After 100 ticks with the wave still alive, every tagged mob near the spawner must
            // still belong to this wave.
            host.tick(100);
            assertTrue(mobs.containsAll(wave(sp)), "the next wave waits for the last to die");
            // A 1000-point hit from the player kills each mob outright.
            for (Mob m : mobs) m.hurtServer(level, player.damageSources().playerAttack(player), 1000.0F);
            stand(sp.getX(), sp.getY() + 1, sp.getZ()); // hits knock the player back
            host.tick(40);
        }
        // The mob types seen across all three waves must number no more than two.
        assertTrue(roster.size() <= 2, "one pair of mob types per spawner: " + roster);
        // Another 60 ticks give a fourth wave time to appear if the wave limit were not applied.
        host.tick(60);
        assertTrue(wave(sp).isEmpty(), "2 waves x waveCountMultiplier 1.5 = 3 at most");
        assertTrue(spawners(level).stream().noneMatch(t -> pos(t).equals(sp)), "the finished spawner leaves the list");
    }

    @Test
    @Order(2)
    void creeperEndermanAndBlazeSpawnersSendTheirKind() {
        // First waves: 2 creepers, 1 enderman, 2 blazes, each doubled by normalMobCountMultiplier.
        Map<String, Object[]> kinds = Map.of("CREEPER", new Object[]{EntityTypes.CREEPER, 4}, "ENDERMAN", new Object[]{EntityTypes.ENDERMAN, 2},
                "BLAZE", new Object[]{EntityTypes.BLAZE, 4});
        // Each kind is checked at the first spawner of that kind on any floor, using the same
        // stand-on-top trigger as the floor-two test.
        for (Map.Entry<String, Object[]> k : kinds.entrySet()) {
            BlockPos sp = spawner(0, k.getKey());
            stand(sp.getX(), sp.getY() + 1, sp.getZ());
            host.tick(20);
            List<Mob> mobs = wave(sp);
            // The expected count is a boxed Integer, and assertEquals compares it with the boxed
            // list size through equals.
            assertEquals(k.getValue()[1], mobs.size(), k.getKey());
            for (Mob m : mobs) assertSame(k.getValue()[0], m.getType());
        }
    }

    @Test
    @Order(3)
    void openedDungeonChestHoldsItemsOfItsFloorsTable() throws Exception {
        ChestBlockEntity chest = chest(3, "normal");
        BlockPos pos = chest.getBlockPos();
        Set<String> table = new HashSet<>();
        // Collects the value of every "name" field in the floor-3 normal table by running a regex
        // over the parsed JSON printed back to text. This gives the item ids the opened chest may
        // hold.
        try (var in = getClass().getClassLoader().getResourceAsStream("data/dungeon_descent/loot_table/chests/dungeon/floor_3/normal.json")) {
            Matcher m = Pattern.compile("\"name\"\\s*:\\s*\"([^\"]+)\"").matcher(JsonParser.parseReader(new InputStreamReader(in)).toString());
            while (m.find()) table.add(m.group(1));
        }
        stand(pos.getX() + 1, pos.getY(), pos.getZ());
        assertTrue(contents(pos).isEmpty());
        // Opening the chest rolls its table: it must be empty before the use and hold items after
        // it.
        assertTrue(host.useItemOn(pos, Direction.UP, InteractionHand.MAIN_HAND).consumesAction());
        List<String> items = contents(pos);
        assertFalse(items.isEmpty());
        // Takes the text between the first colon and the last x, so 0:minecraft:breadx2 yields
        // minecraft:bread.
        for (String s : items) assertTrue(table.contains(s.substring(s.indexOf(':') + 1, s.lastIndexOf('x'))), s);
        assertNull(chest.getLootTable());

        // Two chests given the floor's table from the same seed hold the same items in the same slots.
        List<List<String>> filled = new ArrayList<>();
        // Builds three chests 2 blocks apart along x; the first two use seed 99 and the third uses
        // 100.
        for (long seed : new long[]{99L, 99L, 100L}) {
            BlockPos p = new BlockPos(40 + filled.size() * 2, 64, -60);
            level.setBlock(p, Blocks.CHEST.defaultBlockState(), 3);
            // Called with floor 4 and true, fillChest assigns that floor's special table, as the
            // next line checks.
            DungeonLoot.fillChest(level, p, 4, true, RandomSource.create(seed));
            assertEquals("dungeon_descent:chests/dungeon/floor_4/special", ((ChestBlockEntity) level.getBlockEntity(p)).getLootTable().identifier().toString());
            stand(p.getX(), 64, p.getZ() + 1);
            host.useItemOn(p, Direction.UP, InteractionHand.MAIN_HAND);
            filled.add(contents(p));
        }
        // A non-empty first result keeps the seed comparisons from passing trivially on two empty
        // chests.
        assertFalse(filled.get(0).isEmpty());
        assertEquals(filled.get(0), filled.get(1));
        assertNotEquals(filled.get(0), filled.get(2));
    }

    @Test
    @Order(4)
    void roomNoticesOnEnteringTheEntranceASafeRoomAndASpecialLootRoom() {
        // The player waits at the setup's standing spot, away from the entrance.
        stand(0, 64, -300);
        host.tick(40);
        // The entrance lectern is taken from the blocks changed by generation at y 63 or higher,
        // that is, on the surface.
        BlockPos lectern = level.changedBlocks().entrySet().stream().filter(e -> e.getValue().is(Blocks.LECTERN) && BlockPos.of(e.getKey()).getY() >= 63)
                .map(e -> BlockPos.of(e.getKey())).findFirst().orElseThrow();
        // The first teleport target of the dungeon serves as the safe room's position.
        BlockPos safe = DungeonTeleportData.get(level).targets(GROUP).get(0).pos();
        // The special loot room is recognised as a trapped chest with TNT two blocks beneath it.
        BlockPos special = level.blockEntities().stream().map(be -> be.getBlockPos())
                .filter(p -> level.getBlockState(p).is(Blocks.TRAPPED_CHEST) && level.getBlockState(p.below(2)).is(Blocks.TNT)).findFirst().orElseThrow();
        List<List<String>> seen = new ArrayList<>();
        // The player visits the entrance, the safe room, the special room and then the entrance
        // again. Each visit keeps only the title and subtitle lines shown within 40 ticks, so the
        // second entrance visit tests the notice cooldown.
        for (BlockPos p : List.of(lectern.offset(0, 0, 2), safe.above(), special.offset(1, 0, 0), lectern.offset(0, 0, 2))) {
            int before = host.lines().size();
            stand(p.getX(), p.getY(), p.getZ());
            host.tick(40);
            seen.add(since(before).stream().filter(l -> l.startsWith("title: ") || l.startsWith("subtitle: ")).toList());
        }
        assertEquals(List.of("title: THE FORSAKEN DESCENT", "subtitle: Five floors stand between you and the Ashen Throne."), seen.get(0));
        assertEquals(List.of("title: SAFE ROOM", "subtitle: Rest, resupply, and set your spawn—the dungeon ahead is unforgiving."), seen.get(1));
        assertEquals(List.of("title: SPECIAL LOOT ROOM", "subtitle: Rare spoils await. Stay alert—valuable treasure is rarely unguarded."), seen.get(2));
        assertEquals(List.of(), seen.get(3), "once per cooldown");
    }

    @Test
    @Order(5)
    void ashenKingsDeathStartsTheResetTimerAndTheResetRestoresTheDungeon() {
        // Takes the first living floor-5 boss of this dungeon.
        LivingEntity king = bosses(5).get(0);
        player.teleportTo(king.getX() + 3, king.getY(), king.getZ());
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.NETHERITE_SWORD));
        host.tick(1);
        // With 2 health and no hurt cooldown, one netherite sword hit is lethal.
        king.setHealth(2.0F);
        king.invulnerableTime = 0;
        int before = host.lines().size();
        host.attack(king);
        assertTrue(king.isDeadOrDying());
        // The kill's game time anchors the timer: 2 minutes is 2400 ticks, and the 1-minute
        // warning is due 1200 ticks after the kill.
        long killed = level.getGameTime();
        assertTrue(since(before).contains("system: The Ashen King has fallen! This dungeon will reset in 0 hours, 2 minutes, 0 seconds. "
                + "Leave its underground floors before the reset can complete."), since(before).toString());

        // Take things away and leave things behind underground; the player waits in the stair tunnel.
        ChestBlockEntity chest = chest(1, "normal");
        // Opening the floor-1 chest rolls and clears its table, so the reset must restore it.
        host.useItemOn(chest.getBlockPos(), Direction.UP, InteractionHand.MAIN_HAND);
        BlockPos spawner = spawner(1, "NORMAL");
        // Removing a floor-1 spawner checks that the reset rebuilds it and lists it again.
        level.setBlock(spawner, Blocks.AIR.defaultBlockState(), 3);
        // One diamond is dropped underground at y 40 and one on the surface at y 64, to show which
        // dropped items the reset clears.
        ItemEntity below = new ItemEntity(level, 0.5, 40, 30.5, new ItemStack(Items.DIAMOND)), above = new ItemEntity(level, 20.5, 64, -30.5, new ItemStack(Items.DIAMOND));
        Mob tagged = EntityTypes.ZOMBIE.create(level, EntitySpawnReason.COMMAND), untagged = EntityTypes.ZOMBIE.create(level, EntitySpawnReason.COMMAND);
        // The tag has the same form as a wave mob's tag, and the reset is expected to clear this
        // mob even though no spawner stands at 1,2,3.
        tagged.addTag("dungeonmod_spawner_1_2_3");
        // Kept from despawning far from the player, so only the reset can remove them.
        tagged.setPersistenceRequired();
        untagged.setPersistenceRequired();
        BlockPos far = spawner(3, "NORMAL"); // out of the zombies' follow range of the player
        tagged.snapTo(far.getX() + 1.5, far.getY() + 1, far.getZ() + 0.5, 0, 0);
        untagged.snapTo(far.getX() - 0.5, far.getY() + 1, far.getZ() + 0.5, 0, 0);
        for (Entity e : List.of(below, above, tagged, untagged)) level.addFreshEntity(e);
        // The player stays at 0,52,13, underground, which keeps the reset from completing.
        stand(0, 52, 13);
        List<String> waited = new ArrayList<>();
        String warning = "system: The Cursed Underhold will reset in 0 hours, 1 minute, 0 seconds. Leave its underground floors.";
        before = host.lines().size();
        // 2600 ticks cover the 2400-tick timer with room to spare.
        for (int t = 0; t < 2600; t++) {
            host.tick(1);
            // At tick 100 the player steps out to the surface and back in, so the remaining-time
            // message is shown on a second entry.
            if (t == 100) { stand(0, 64, -20); host.tick(40); stand(0, 52, 13); }
            // Until 1180 ticks after the kill, 20 ticks short of the 1-minute mark, the warning
            // must not have appeared.
            if (level.getGameTime() - killed < 1180) assertFalse(since(before).contains(warning), "warning too early");
        }
        waited.addAll(since(before));
        assertTrue(waited.contains(warning), waited.toString());
        // One remaining-time line must appear per entry: 2 minutes 0 seconds on the first and 1
        // minute and some seconds on re-entry.
        assertEquals(2, waited.stream().filter(l -> l.matches("system: Dungeon reset time remaining: 0 hours, (2 minutes, 0 seconds|1 minute, \\d+ seconds?)\\.")).count(), "on each entry: " + waited);
        // The delay notice must appear exactly once, even though the player stays underground past
        // expiry.
        assertEquals(1, waited.stream().filter(l -> l.equals("system: Dungeon reset delayed: a player is still underground.")).count(), waited.toString());
        assertTrue(bosses(5).isEmpty(), "no reset while the player is underground");

        // Once the player is on the surface, the delayed reset is expected to complete within 40
        // ticks.
        stand(0, 64, -20);
        before = host.lines().size();
        host.tick(40);
        assertTrue(since(before).contains("system: The Cursed Underhold has reset and may be challenged again."), since(before).toString());
        // Underground, the dropped diamond and the spawner-tagged zombie must be removed.
        assertTrue(below.isRemoved() && tagged.isRemoved(), "dropped items and spawner mobs underground are cleared");
        // The surface diamond and the untagged zombie must survive the reset.
        assertFalse(above.isRemoved() || untagged.isRemoved(), "the rest stays");
        assertSame(DungeonEntities.ASHEN_KING.get(), bosses(5).get(0).getType());
        assertTrue(level.getBlockState(spawner).is(Blocks.SPAWNER) && spawners(level).stream().anyMatch(t -> pos(t).equals(spawner)));
        assertEquals("dungeon_descent:chests/dungeon/floor_1/normal", ((ChestBlockEntity) level.getBlockEntity(chest.getBlockPos())).getLootTable().identifier().toString());
        assertEquals(List.of("system: [DungeonMod] No dungeon reset is currently scheduled."), host.command("/dungeon reset status"));
    }
}
