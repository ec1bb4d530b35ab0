/*
 * Summons each boss and the Rot Mite by command in a started host, renders them through the
 * client, and compares the GeckoLib model, texture and animation paths and the name tag with fixed
 * strings. The check helper builds that comparison string and decodes the tag colour. Boss health
 * is lowered to bring up the later phase models, and the Ashen King is moved around the player to
 * test when its tag is shown. Entities stay in the world between steps, so each summon is looked
 * up as the most recent non-player entity.
 */
package com.example.dungeonmod.client.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.geckolib.renderer.base.GeoRenderState;

import host.Host;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Job 35: each boss and the Rot Mite render through their GeckoLib renderer; phase models; name-tag range. */
class BossRendererTest {
    @TempDir
    Path run;
    Host h;

    LivingEntity summon(String id) {
        h.command("/summon dungeon_descent:" + id + " ~4 ~ ~");
        // Takes the last non-player entity in iteration order, relying on the newest summon coming
        // last.
        return (LivingEntity) h.overworld().getAllEntities().stream().filter(e -> !(e instanceof Player)).reduce((a, b) -> b).orElseThrow();
    }

    /** Renders e and checks "model texture animation" (ids under dungeon_descent) and its name tag as "text colour". */
    EntityRenderState check(Entity e, String resources, String tag) {
        EntityRenderState s = h.client().renderEntity(e);
        // Only paths are compared here, so the dungeon_descent namespace is left out of the
        // expected strings.
        assertEquals(resources, s.getGeckolibData(GeoRenderState.MODEL).getPath() + " " + s.getGeckolibData(GeoRenderState.TEXTURE).getPath()
                + " " + s.getGeckolibData(GeoRenderState.ANIMATION).getPath());
        // A null tag argument asserts that no tag is rendered; otherwise the tag text is followed
        // by its colour in hex, such as ddeeff.
        if (tag == null) assertNull(s.nameTag);
        else assertEquals(tag, s.nameTag.getString() + " " + Integer.toHexString(colour(s.nameTag)));
        return s;
    }

    /** The bold colour the tag's text is drawn in (the tags are bold, coloured). */
    static int colour(Component tag) {
        Style[] drawn = new Style[1];
        // Keeps the style of the first non-empty text segment, which is where the visible name is
        // drawn.
        tag.visit((style, text) -> { if (drawn[0] == null && !text.isEmpty()) drawn[0] = style; }, Style.EMPTY);
        Style style = drawn[0];
        // Only the five boss colours are recognised, each paired with bold. Any other style
        // returns -1, which prints as ffffffff and fails the check.
        for (int rgb : new int[] {0xDDEEFF, 0xE1D2B0, 0x87B86A, 0x8FA9BF, 0xFF9A4A})
            if (style.equals(Style.EMPTY.withBold(true).withColor(rgb))) return rgb;
        return -1;
    }

    @Test
    void bossesRenderTheirModelsByPhaseWithNameTagsInRange() {
        h = Host.start(new Host.Settings(3L, "minecraft:plains", run));
        check(summon("two_headed_skeleton_boss"), "twinbone_sentinel textures/entity/two_headed_skeleton_boss.png twinbone_sentinel",
                "FLOOR I  \u2022  Twinbone Sentinel ddeeff");
        check(summon("iron_gaoler"), "iron_gaoler textures/entity/iron_gaoler.png iron_gaoler", "FLOOR II  \u2022  Iron Gaoler e1d2b0");
        check(summon("rotbound"), "rotbound_v2 textures/entity/rotbound.png rotbound", "FLOOR III  \u2022  The Rotbound 87b86a");
        // The Rot Mite has no name tag but carries a glow mask, compared here as a full id with
        // its namespace.
        assertEquals("dungeon_descent:textures/entity/rot_mite_glowmask.png",
                check(summon("rot_mite"), "rot_mite textures/entity/rot_mite.png rot_mite", null).getGeckolibData(GeoRenderState.GLOWMASK).toString());

        LivingEntity colossus = summon("deepstone_colossus");
        String colossusTag = "FLOOR IV  \u2022  Deepstone Colossus 8fa9bf";
        check(colossus, "deepstone_colossus textures/entity/deepstone_colossus.png deepstone_colossus", colossusTag);
        // Dropping to half health and ticking once swaps in the broken model, while the texture
        // and animation stay the same.
        colossus.setHealth(colossus.getMaxHealth() * 0.5F);
        h.tick(1);
        check(colossus, "deepstone_colossus_broken textures/entity/deepstone_colossus.png deepstone_colossus", colossusTag);

        LivingEntity king = summon("ashen_king");
        String kingTag = "FLOOR V  \u2022  The Ashen King ff9a4a";
        check(king, "ashen_king textures/entity/ashen_king.png ashen_king", kingTag);
        // The Ashen King has three models: phase2 at half health and enraged at a fifth.
        king.setHealth(king.getMaxHealth() * 0.5F);
        h.tick(1);
        check(king, "ashen_king_phase2 textures/entity/ashen_king.png ashen_king", kingTag);
        king.setHealth(king.getMaxHealth() * 0.2F);
        h.tick(1);
        check(king, "ashen_king_enraged textures/entity/ashen_king.png ashen_king", kingTag);

        // The tag shows within 20 blocks and 8 blocks of height of the player, not beyond.
        Player p = h.client().player;
        String model = "ashen_king_enraged textures/entity/ashen_king.png ashen_king";
        // 12 and 12 blocks across is about 16.97 horizontally, and 8 up is at the height limit, so
        // the tag still shows.
        king.setPos(p.getX() + 12, p.getY() + 8, p.getZ() + 12);
        check(king, model, kingTag);
        // Half a block more height takes the king out of range.
        king.setPos(p.getX() + 12, p.getY() + 8.5, p.getZ() + 12);
        check(king, model, null);
        // At 12 and 16.1 across, the horizontal distance is about 20.08, past 20, so the tag is
        // hidden even at the same height.
        king.setPos(p.getX() + 12, p.getY(), p.getZ() + 16.1);
        check(king, model, null);
    }
}
