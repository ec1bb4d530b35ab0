/*
 * Starts a host with a 2.5 soul multiplier and a 2.0 fragment multiplier from config pairs, kills
 * a summoned Twinbone boss with one sword hit, and checks the scaled fragments and soul award.
 */
package com.example.dungeonmod.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.example.dungeonmod.TestHosts;
import com.example.dungeonmod.entity.TwoHeadedSkeletonBossEntity;
import com.example.dungeonmod.item.DungeonItems;
import com.example.dungeonmod.network.DungeonNetwork;

import host.Host;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

class DungeonConfigTest {
    @TempDir
    Path run;

    @Test
    void rewardMultipliersFromTheFileScaleTheSoulsAndFragmentsABossGives() throws Exception {
        // Config arguments follow the seed and biome as key, value string pairs.
        Host host = TestHosts.start(run, 4L, "minecraft:plains", "rewards.soulDropMultiplier", "2.5", "bosses.bossFragmentDropMultiplier", "2.0");

        host.command("/summon dungeon_descent:two_headed_skeleton_boss ~4 ~ ~");
        TwoHeadedSkeletonBossEntity boss = host.overworld().getEntitiesOfClass(TwoHeadedSkeletonBossEntity.class,
                host.player().getBoundingBox().inflate(8.0D), e -> true).get(0);
        host.player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.NETHERITE_SWORD));
        host.tick(1);
        // At 2 health the single netherite sword hit kills, so the drops exist right after the
        // attack.
        boss.setHealth(2.0F);
        host.attack(boss);
        assertTrue(boss.isDeadOrDying());
        // Counts are summed over every fragment item entity within 3 blocks of the boss, so split
        // stacks add up.
        int fragments = host.overworld().getEntitiesOfClass(ItemEntity.class, boss.getBoundingBox().inflate(3.0D),
                e -> e.getItem().is(DungeonItems.TWINBONE_FRAGMENT.get())).stream().mapToInt(e -> e.getItem().getCount()).sum();
        assertTrue(fragments == 8 || fragments == 10 || fragments == 12, "4 to 6 fragments doubled: " + fragments);
        // The base 3 souls times 2.5 gives 7.5, which rounds half up to 8; the chat line shows 8
        // as both the gain and the total.
        assertEquals(8, DungeonNetwork.souls(host.player()), "3 souls at 2.5 round half up");
        assertTrue(host.lines().contains("system: +8 Boss Souls  •  Total: 8"), host.lines().toString());
    }
}
