/*
 * Tests soul artifacts used from the main hand, and Phoenix Ash, which saves the player from a
 * killing hit while it sits in the inventory. Each test starts a new game. use puts a new stack in
 * hand, sets the pitch and right-clicks. spent then checks the held stack's durability and
 * cooldown together, so a successful ability costs exactly one use and a miss costs neither.
 */
package com.example.dungeonmod.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.function.Supplier;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.animal.golem.SnowGolem;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Blocks;

/** Job 20: soul artifacts used by right-click, and Phoenix Ash. */
class SoulArtifactItemTest {
    @TempDir
    Path run;
    Host h;
    ServerPlayer p;

    @BeforeEach
    void start() {
        h = Host.start(new Host.Settings(3L, "minecraft:plains", run));
        p = h.player();
    }

    /**
     * xRot is the pitch: 0 looks level and positive values look down.
     */
    private InteractionResult use(Supplier<Item> item, float xRot) {
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item.get()));
        p.setXRot(xRot);
        return h.useItem(InteractionHand.MAIN_HAND);
    }

    /**
     * Durability and cooldown must agree: 1 damage with a cooldown after a use, and 0 damage with
     * no cooldown after a miss.
     */
    private void spent(boolean spent) {
        ItemStack stack = p.getMainHandItem();
        assertEquals(spent ? 1 : 0, stack.getDamageValue(), stack + " durability");
        assertEquals(spent, p.getCooldowns().isOnCooldown(stack), stack + " cooldown");
    }

    @Test
    void rightClickAbilitiesSpendOneUseAndStartTheCooldownMissesCostNothing() {
        assertTrue(use(DungeonItems.BONEWIND_CHARM, 0).consumesAction());
        spent(true);
        assertEquals(1, p.getEffect(MobEffects.SPEED).getAmplifier());
        assertTrue(p.hasEffect(MobEffects.JUMP_BOOST));
        // The same stack used again while cooling down gives PASS, not FAIL.
        assertEquals(InteractionResult.PASS, h.useItem(InteractionHand.MAIN_HAND), "on cooldown");

        // With no mob to hook, the hook fails and charges nothing.
        assertEquals(InteractionResult.FAIL, use(DungeonItems.GAOLERS_CHAIN_HOOK, 0), "no target");
        spent(false);
        h.command("/summon minecraft:zombie ~4 ~ ~");
        Zombie zombie = (Zombie) h.overworld().getEntitiesOfClass(Zombie.class, p.getBoundingBox().inflate(8), e -> true).get(0);
        // The flask must poison the zombie 4 blocks east while its user stays clear.
        assertTrue(use(DungeonItems.SPOREBOUND_FLASK, 0).consumesAction());
        spent(true);
        assertTrue(zombie.hasEffect(MobEffects.POISON));
        assertFalse(p.hasEffect(MobEffects.POISON), "the flask spares its user");
        zombie.discard();

        // East: a wall with a pit in front of it, so no floor near the spot looked at.
        BlockPos at = p.blockPosition();
        // A stone column 4 blocks east runs from 3 below to 3 above, and the blocks below foot
        // level 3 east are cleared, so there is no floor near the spot the player looks at.
        for (int y = -3; y <= 3; y++) {
            h.overworld().setBlock(at.offset(4, y, 0), Blocks.STONE.defaultBlockState(), 3);
            if (y < 0) h.overworld().setBlock(at.offset(3, y, 0), Blocks.AIR.defaultBlockState(), 3);
        }
        p.setYRot(-90);
        // Facing east, the only spot ahead is the wall, so the riftstone fails, costs nothing and
        // shows the overlay message.
        assertEquals(InteractionResult.FAIL, use(DungeonItems.WAYFARERS_RIFTSTONE, 0));
        spent(false);
        assertTrue(h.lines().contains("overlay: No safe rift destination found."));
        double x = p.getX();
        // Turning west (yaw 90) and looking 15 degrees down points at open ground. The player must
        // land more than 3 blocks west, on a block that blocks motion.
        p.setYRot(90);
        assertTrue(use(DungeonItems.WAYFARERS_RIFTSTONE, 15).consumesAction());
        spent(true);
        assertTrue(p.getX() < x - 3, "teleported ahead, from " + x + " to " + p.getX());
        assertTrue(h.overworld().getBlockState(p.blockPosition().below()).blocksMotion());

        assertTrue(use(DungeonItems.MITECALLER_HUSK, 0).consumesAction());
        h.tick(1);
        // After one tick the two golems must be present.
        assertEquals(2, h.overworld().getEntitiesOfClass(SnowGolem.class, p.getBoundingBox().inflate(8), e -> true).size());
        // After 600 ticks none may remain, even in a 50-block box, so golems that wandered off
        // still count.
        h.tick(600);
        assertEquals(List.of(), h.overworld().getEntitiesOfClass(SnowGolem.class, p.getBoundingBox().inflate(50), e -> true), "golems expire");
    }

    @Test
    void phoenixAshCancelsOneKillingHit() {
        ItemStack ash = new ItemStack(DungeonItems.PHOENIX_ASH.get());
        // The ash sits in slot 9 and not in the hand, to show that it acts from the inventory.
        p.getInventory().setItem(9, ash);
        assertEquals(InteractionResult.FAIL, use(DungeonItems.PHOENIX_ASH, 0), "no manual activation");
        p.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        p.hurt(p.damageSources().magic(), 40.0F);
        // A 40-point hit would kill, but the ash leaves the player at 6 health.
        assertEquals(6.0F, p.getHealth());
        assertTrue(h.lines().contains("system: Phoenix Ash pulls you back from death!"));
        // One of three uses is spent, which the tooltip's remaining count confirms.
        assertEquals(1, ash.getDamageValue());
        assertTrue(ash.getTooltipLines(Item.TooltipContext.of(h.overworld()), p, TooltipFlag.Default.NORMAL).stream()
                .anyMatch(c -> c.getString().equals("Uses remaining: 2 / 3")));
        // With the ash gone the same hit kills, which shows the save came from it.
        p.getInventory().setItem(9, ItemStack.EMPTY);
        p.hurt(p.damageSources().magic(), 40.0F);
        assertTrue(p.isDeadOrDying(), "without the ash the hit kills");
    }
}
