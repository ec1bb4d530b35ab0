/*
 * Tests the boss-set armour, weapons, pickaxes, the Ember Bow, double jump and dash, and what
 * survives death, each in a new game that Host starts before every test. Gear is put on or used
 * through the same right-click path a player takes (wear, use, shoot). Host then drives ticks,
 * damage and key presses, and the results are read back from the player's attributes, effects,
 * position and persistent data, and from the world. The helpers rely on the fields that start
 * sets, so they must run after it. lost resets health to 20 before every reading, so two damage
 * readings can be compared directly.
 */
package com.example.dungeonmod.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.function.Supplier;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Blocks;
import top.theillusivec4.curios.api.CuriosApi;

/** Jobs 24-28 and 34: boss armour sets, weapons, pickaxes, the Ember Bow, double jump and dash, what carries over death. */
class BossEquipmentEventsTest {
    /**
     * JUnit gives each test a new temporary folder, which start passes to Host as the game's run
     * directory.
     */
    @TempDir
    Path run;
    Host h;
    ServerPlayer p;

    @BeforeEach
    void start() {
        // A fixed seed and the plains preset give every test the same world, and the per-test
        // folder keeps each game's save files apart.
        h = Host.start(new Host.Settings(3L, "minecraft:plains", run));
        p = h.player();
    }

    /** Right-clicks each armour piece, which puts it on. */
    @SafeVarargs
    private void wear(Supplier<Item>... pieces) {
        // All four armour slots are emptied first, so pieces from an earlier call never mix into
        // the new set, and a call with no pieces simply strips the armour.
        for (EquipmentSlot s : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET})
            p.setItemSlot(s, ItemStack.EMPTY);
        for (Supplier<Item> piece : pieces) {
            // Each piece is put in the main hand and used, as a player right-clicks armour on, and
            // that use moves it into its slot.
            p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(piece.get()));
            h.useItem(InteractionHand.MAIN_HAND);
        }
        // The hand is cleared so later hits and uses don't start with a leftover piece. The single
        // tick lets the game run once with the new armour before any assertion.
        p.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        h.tick(1);
    }

    /**
     * Summons by command and returns the last entity of the type within 10 blocks of the player,
     * leaving the player out. The tests treat that last match as the mob just summoned.
     */
    private <T extends LivingEntity> T summon(String id, String at, Class<T> type) {
        h.command("/summon minecraft:" + id + " " + at);
        List<T> found = h.overworld().getEntitiesOfClass(type, p.getBoundingBox().inflate(10), e -> e != p);
        return found.get(found.size() - 1);
    }

    /** Health lost to an arrow (or a plain hit) of that amount, once the last hit's immunity is over. */
    private float lost(boolean arrow, float damage) {
        // Eleven ticks let the previous hit's invulnerability window pass. Inside that window a
        // new hit only deals the amount above the last one, which would skew the reading.
        h.tick(11);
        // Starting each reading at 20 health makes the return value the damage actually taken
        // after armour and set bonuses.
        p.setHealth(20.0F);
        // Both sources have null attackers, so the damage type is the only difference between an
        // arrow and a plain hit.
        p.hurt(arrow ? p.damageSources().arrow(null, null) : p.damageSources().mobAttack(null), damage);
        return 20.0F - p.getHealth();
    }

    @Test
    void twoPieceBonusesHoldWhileWornAndTheTooltipNamesThem() {
        // Two pieces each of Twinbone and Colossus, so only the two-piece bonuses of both sets
        // should apply.
        wear(DungeonItems.TWINBONE_HELMET, DungeonItems.TWINBONE_CHESTPLATE, DungeonItems.COLOSSUS_LEGGINGS, DungeonItems.COLOSSUS_BOOTS);
        assertNotNull(p.getAttribute(Attributes.ATTACK_SPEED).getModifier(Identifier.fromNamespaceAndPath("dungeon_descent", "twinbone_set_attack_speed")));
        // Comparing with a plain 7-point hit, not a constant, cancels out the armour's own
        // reduction. A 10-point arrow cut to 70% is 7, and both hits then lose the same share to
        // armour.
        assertEquals(lost(false, 7.0F), lost(true, 10.0F), 0.01F, "Twinbone: projectile damage cut to 70%");
        // Amplifier 1 is level II.
        assertEquals(1, p.getEffect(MobEffects.HEALTH_BOOST).getAmplifier(), "Colossus: Health Boost II");
        // Health Boost II raises the maximum by 8, from 20 to 28, so 28 health must stay and not
        // be cut back to 20.
        p.setHealth(28.0F);
        h.tick(1);
        assertEquals(28.0F, p.getHealth(), "healed up to the boosted maximum while the boost is renewed");

        // Poison and fire are applied before the swap, so the new sets must remove them and not
        // merely prevent them.
        p.addEffect(new MobEffectInstance(MobEffects.POISON, 200, 0));
        p.igniteForSeconds(5);
        // wear empties the old armour first, so this step also checks that the Twinbone modifier
        // leaves with its pieces.
        wear(DungeonItems.ROTHEART_HELMET, DungeonItems.ROTHEART_CHESTPLATE, DungeonItems.ASHEN_LEGGINGS, DungeonItems.ASHEN_BOOTS);
        assertFalse(p.hasEffect(MobEffects.POISON), "Rotheart: poison immunity");
        assertFalse(p.isOnFire(), "Ashen: fire immunity");
        assertNull(p.getAttribute(Attributes.ATTACK_SPEED).getModifier(Identifier.fromNamespaceAndPath("dungeon_descent", "twinbone_set_attack_speed")),
                "the Twinbone bonus goes with the pieces");
        LivingEntity spider = summon("spider", "~2 ~ ~", LivingEntity.class);
        h.attack(spider);
        // The hand is empty after wear, so the spider should lose 1.15 times the attack-damage
        // attribute.
        assertEquals(1.15F * (float) p.getAttributeValue(Attributes.ATTACK_DAMAGE), spider.getMaxHealth() - spider.getHealth(), 0.01F,
                "Ashen: +15% melee damage");

        // Tooltip entries 1 to 3 are compared, because subList skips entry 0, the item's name.
        List<String> tooltip = new ItemStack(DungeonItems.GAOLER_HELMET.get()).getTooltipLines(Item.TooltipContext.of(h.overworld()), p, TooltipFlag.Default.NORMAL)
                .stream().map(c -> c.getString()).toList();
        assertEquals(List.of("Gaoler Collection", "2 pieces: knockback resistance and shorter harmful effects",
                "4 pieces: critical-health resistance shockwave"), tooltip.subList(1, 4));
    }

    @Test
    void fourPieceBonuses() {
        wear(DungeonItems.COLOSSUS_HELMET, DungeonItems.COLOSSUS_CHESTPLATE, DungeonItems.COLOSSUS_LEGGINGS, DungeonItems.COLOSSUS_BOOTS);
        // With full Colossus, the damage taken from a 5.5-point arrow while standing must equal
        // the damage from a 10-point arrow while crouching, so crouching scales arrow damage to
        // 55%.
        float standing = lost(true, 5.5F);
        p.setShiftKeyDown(true);
        assertEquals(standing, lost(true, 10.0F), 0.01F, "Colossus: braced while crouching");
        p.setShiftKeyDown(false);

        wear(DungeonItems.GAOLER_HELMET, DungeonItems.GAOLER_CHESTPLATE, DungeonItems.GAOLER_LEGGINGS, DungeonItems.GAOLER_BOOTS);
        LivingEntity zombie = summon("zombie", "~2 ~ ~", LivingEntity.class);
        // Six health minus a 3-point hit leaves the player near death. The zombie, 2 blocks east,
        // is passed as the attacker and must be pushed east at more than 0.3 on x.
        p.setHealth(6.0F);
        p.hurt(p.damageSources().mobAttack(zombie), 3.0F);
        assertEquals(1, p.getEffect(MobEffects.RESISTANCE).getAmplifier(), "Gaoler: Resistance II near death");
        assertTrue(zombie.getDeltaMovement().x > 0.3, "and the shockwave pushes the zombie away");

        // Health is set before the set goes on, so the heal fires on wearing it: 5 + 10 = 15.
        p.setHealth(5.0F);
        wear(DungeonItems.ROTHEART_HELMET, DungeonItems.ROTHEART_CHESTPLATE, DungeonItems.ROTHEART_LEGGINGS, DungeonItems.ROTHEART_BOOTS);
        assertEquals(15.0F, p.getHealth(), "Rotheart: heals 10 below half health");
        p.setHealth(5.0F);
        // Twenty ticks at 5 health bring no second heal, which shows the cooldown outlasts one
        // second.
        h.tick(20);
        assertEquals(5.0F, p.getHealth(), "then waits for its cooldown");

        wear(DungeonItems.ASHEN_HELMET, DungeonItems.ASHEN_CHESTPLATE, DungeonItems.ASHEN_LEGGINGS, DungeonItems.ASHEN_BOOTS);
        // A 1-point magic hit is enough to trigger the burst, and amplifier 2 is Speed III.
        p.hurt(p.damageSources().magic(), 1.0F);
        assertEquals(2, p.getEffect(MobEffects.SPEED).getAmplifier(), "Ashen: Emberstep burst");
    }

    @Test
    void jumpKeyInTheAirDoubleJumpsAndWhileSneakingDashes() {
        wear(DungeonItems.TWINBONE_HELMET, DungeonItems.TWINBONE_CHESTPLATE, DungeonItems.TWINBONE_LEGGINGS, DungeonItems.TWINBONE_BOOTS);
        // The first press is an ordinary jump from the ground. Four ticks later the player is in
        // the air, where the second press must give the double jump.
        h.pressKey("key.jump");
        h.tick(4);
        // The rise of more than 0.8 is measured from the height in the air, not from the ground.
        double y = p.getY();
        h.pressKey("key.jump");
        h.tick(2);
        assertTrue(p.getY() > y + 0.8, "lifted from " + y + " to " + p.getY());
        // The set keeps its cooldown under the BossSetTwinJump key. The tolerance of 2 allows for
        // tick timing around the press.
        assertEquals(158, p.getPersistentData().getIntOr("BossSetTwinJump", 0), 2);
        // Thirty ticks let the player land, so the next jump again starts from the ground.
        h.tick(30);
        assertTrue(p.onGround());

        // With no pieces this strips the Twinbone armour, so the Emblem alone must give the double
        // jump, and it keeps its cooldown under a different key.
        wear();
        assertTrue(CuriosApi.getCuriosInventory(p).orElseThrow().equip(new ItemStack(DungeonItems.TWINBONE_EMBLEM.get())));
        h.pressKey("key.jump");
        h.tick(4);
        y = p.getY();
        h.pressKey("key.jump");
        h.tick(2);
        assertTrue(p.getY() > y + 0.8, "the Emblem lifts too");
        assertTrue(p.getPersistentData().getIntOr("DungeonDoubleJumpCooldown", 0) > 150);
        h.tick(30);

        wear(DungeonItems.ASHEN_HELMET, DungeonItems.ASHEN_CHESTPLATE, DungeonItems.ASHEN_LEGGINGS, DungeonItems.ASHEN_BOOTS);
        // Yaw -90 faces east, toward positive x. Sneaking turns the jump key into a dash the way
        // the player faces.
        p.setYRot(-90);
        p.setShiftKeyDown(true);
        double x = p.getX();
        h.pressKey("key.jump");
        h.tick(5);
        assertTrue(p.getX() > x + 2, "dashed east from " + x + " to " + p.getX());
        assertTrue(p.getPersistentData().getIntOr("BossSetDashCD", 0) > 190);
    }

    @Test
    void weaponAbilitiesSpendDurabilityAndStartCooldowns() {
        // A 500-point maximum keeps the player alive through the mobs summoned in this test.
        p.getAttribute(Attributes.MAX_HEALTH).setBaseValue(500.0D);
        p.setHealth(500.0F);
        // Facing east, toward the zombies summoned at positive x offsets.
        p.setYRot(-90);
        LivingEntity far = summon("zombie", "~8 ~ ~", LivingEntity.class);
        use(DungeonItems.GAOLER_CHAIN);
        // The zombie starts 8 blocks east, so being pulled toward the player gives a strongly
        // negative x velocity.
        assertTrue(far.getDeltaMovement().x < -1.0, "the chain pulls the zombie in");

        LivingEntity near = summon("zombie", "~2 ~ ~", LivingEntity.class);
        float health = near.getHealth();
        use(DungeonItems.PRISON_HAMMER);
        assertTrue(near.getHealth() < health, "the hammer's shockwave");
        health = near.getHealth();
        use(DungeonItems.COLOSSUS_MAUL);
        assertTrue(near.getHealth() < health, "the maul's shockwave");
        // Fire is cleared first, so only the greatsword's strike can set the zombie burning.
        near.clearFire();
        use(DungeonItems.ASHEN_GREATSWORD);
        assertTrue(near.isOnFire(), "the greatsword's flame strike");

        // The near zombie is removed so it no longer stands between the player and the vindicator
        // summoned next.
        near.discard();
        far = summon("vindicator", "~5 ~ ~", LivingEntity.class);
        use(DungeonItems.ROTHEART_STAFF);
        h.tick(10);
        assertTrue(far.hasEffect(MobEffects.POISON), "the staff's blob poisons what it hits");
        // Exactly one cloud must lie within 3 blocks of the vindicator.
        assertEquals(1, h.overworld().getEntitiesOfClass(AreaEffectCloud.class, far.getBoundingBox().inflate(3), e -> true).size(), "and leaves a cloud");
        h.tick(40);
        // The vindicator is moved to 4 blocks east, level with the player, for the sneaking
        // stream.
        far.snapTo(p.getX() + 4, p.getY(), p.getZ(), 0, 0);
        p.setShiftKeyDown(true);
        use(DungeonItems.ROTHEART_STAFF);
        assertTrue(far.hasEffect(MobEffects.WITHER), "the staff's stream withers");
        p.setShiftKeyDown(false);

        // The skeleton is undead and the spider is not. Both take the same sword, so their lost
        // health should differ only by the factor of 1.35.
        LivingEntity skeleton = summon("skeleton", "~2 ~ ~2", LivingEntity.class), spider = summon("spider", "~-2 ~ ~", LivingEntity.class);
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(DungeonItems.BONE_REAVER.get()));
        h.attack(skeleton);
        h.attack(spider);
        assertEquals(1.35F * (spider.getMaxHealth() - spider.getHealth()), skeleton.getMaxHealth() - skeleton.getHealth(), 0.01F,
                "the Bone Reaver's bonus against undead");
    }

    /**
     * Each call holds a new, undamaged stack, so one use must leave exactly 1 damage and put that
     * stack on cooldown.
     */
    private void use(Supplier<Item> weapon) {
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(weapon.get()));
        assertTrue(h.useItem(InteractionHand.MAIN_HAND).consumesAction(), weapon.get() + " used");
        assertEquals(1, p.getMainHandItem().getDamageValue());
        assertTrue(p.getCooldowns().isOnCooldown(p.getMainHandItem()));
    }

    @Test
    void colossusPickaxeMinesThePlaneAshenPickaxeSmelts() {
        // A 3x3 stone wall stands 3 blocks east, centred one block up, in the y-z plane facing the
        // player.
        BlockPos wall = p.blockPosition().offset(3, 1, 0);
        for (int y = -1; y <= 1; y++)
            for (int z = -1; z <= 1; z++) h.overworld().setBlock(wall.offset(0, y, z), Blocks.STONE.defaultBlockState(), 3);
        p.setYRot(-90);
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(DungeonItems.COLOSSUS_PICKAXE.get()));
        // While sneaking, breaking the block above the centre must leave the centre standing, so
        // only one block goes.
        p.setShiftKeyDown(true);
        assertTrue(h.breakBlock(wall.above()));
        assertTrue(h.overworld().getBlockState(wall).is(Blocks.STONE), "sneaking mines one block");
        p.setShiftKeyDown(false);
        // Standing up, breaking the centre must clear all nine blocks. The one above is already
        // air from the step before.
        assertTrue(h.breakBlock(wall));
        for (int y = -1; y <= 1; y++)
            for (int z = -1; z <= 1; z++) assertTrue(h.overworld().getBlockState(wall.offset(0, y, z)).isAir(), "the 3x3 plane is mined");

        // Ancient debris 3 blocks west. The Ashen pickaxe must drop netherite scrap, its smelted
        // form, and nothing else.
        BlockPos ore = p.blockPosition().offset(-3, 0, 0);
        h.overworld().setBlock(ore, Blocks.ANCIENT_DEBRIS.defaultBlockState(), 3);
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(DungeonItems.ASHEN_PICKAXE.get()));
        h.breakBlock(ore);
        assertTrue(h.overworld().getBlockState(ore).isAir());
        assertEquals(List.of(Items.NETHERITE_SCRAP), h.overworld().getEntitiesOfClass(ItemEntity.class, new net.minecraft.world.phys.AABB(ore).inflate(1), e -> true)
                .stream().map(e -> e.getItem().getItem()).toList());
        BlockPos planks = ore.offset(0, 0, 3);
        h.overworld().setBlock(planks, Blocks.OAK_PLANKS.defaultBlockState(), 3);
        // Planks cover the other branch, where the block drops itself.
        assertTrue(h.breakBlock(planks), "a block a pickaxe isn't meant for breaks as usual");
        assertEquals(List.of(Items.OAK_PLANKS), h.overworld().getEntitiesOfClass(ItemEntity.class, new net.minecraft.world.phys.AABB(planks).inflate(1), e -> true)
                .stream().map(e -> e.getItem().getItem()).toList());
    }

    @Test
    void emberBowDrawsDoubleAndItsArrowSetsTheTargetOnFire() {
        // The arrows go in slot 9, outside the hotbar, so the bow has to draw them from the
        // inventory.
        p.getInventory().setItem(9, new ItemStack(Items.ARROW, 8));
        p.setYRot(-90);
        // The plain bow is shot first with no target, which gives the reference speed.
        double normal = shoot(new ItemStack(Items.BOW));
        h.tick(40); // the plain arrow lands before the zombie comes
        LivingEntity zombie = summon("zombie", "~6 ~ ~", LivingEntity.class);
        zombie.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 100, 6)); // it stays in the line of fire
        double ember = shoot(new ItemStack(DungeonItems.EMBER_BOW.get()));
        // Both bows get the same 8-tick draw, so the speed ratio comes from the bow alone.
        assertTrue(ember > normal * 1.5, "ember " + ember + " vs bow " + normal);
        h.tick(8);
        assertTrue(zombie.getHealth() < zombie.getMaxHealth() && zombie.isOnFire(), "the ember arrow ignites the zombie");
    }

    /** Draws the bow 8 ticks and lets go; returns the arrow's speed. */
    private double shoot(ItemStack bow) {
        p.setItemInHand(InteractionHand.MAIN_HAND, bow);
        h.useItem(InteractionHand.MAIN_HAND);
        h.tick(8);
        h.releaseUseItem();
        // Only arrows at tickCount 0 were fired this tick, which leaves out the earlier arrow.
        List<Arrow> arrows = h.overworld().getEntitiesOfClass(Arrow.class, p.getBoundingBox().inflate(4), a -> a.tickCount == 0);
        return arrows.get(0).getDeltaMovement().length();
    }

    @Test
    void soulsUnlocksAndRewardsCarryOverDeathCooldownsDoNot() {
        var data = p.getPersistentData();
        // Souls, an unlock flag, a Soulforge flag and a reward mask are stored next to a dash
        // cooldown. The 100-point magic hit then kills the player.
        data.putInt("DungeonBossSouls", 42);
        data.putBoolean(BossSet.ASHEN.unlockKey, true);
        data.putBoolean("DungeonSoulforgeEmberstep", true);
        data.putInt("DungeonArtifactRewardMask", 5);
        data.putInt("BossSetDashCD", 100);
        p.hurt(p.damageSources().magic(), 100.0F);
        // Respawning gives a new player object, so the data is read from it and not from p.
        ServerPlayer after = h.respawn();
        var kept = after.getPersistentData();
        assertEquals(42, kept.getIntOr("DungeonBossSouls", 0));
        assertTrue(kept.getBooleanOr(BossSet.ASHEN.unlockKey, false));
        assertTrue(kept.getBooleanOr("DungeonSoulforgeEmberstep", false));
        assertEquals(5, kept.getIntOr("DungeonArtifactRewardMask", 0));
        // The cooldown key must be gone entirely, not just set to zero.
        assertFalse(kept.contains("BossSetDashCD"));
    }
}
