/*
 * End-to-end check that a started host loads the mod. It reads the server config file the mod
 * wrote and confirms the gate sound is in the sound registry. It then edits two values, restarts
 * on the same folder, and checks that the config reads them back.
 */
package com.example.dungeonmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.example.dungeonmod.config.DungeonConfig;
import com.example.dungeonmod.sound.DungeonSounds;

import host.Host;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

class ModLoadTest {
    @TempDir
    Path run;

    @Test
    void hostLoadsTheModWritesTheConfigAndReadsItBack() throws Exception {
        // The run folder is the temporary directory, so the config file lands inside it.
        Host host = Host.start(new Host.Settings(1L, "minecraft:plains", run));
        Path file = run.resolve("serverconfig/dungeon_descent-server.toml");
        String toml = Files.readString(file);
        // Each default is matched as a plain substring of the written TOML; "[hud]" only checks
        // that the section exists.
        for (String key : List.of("timerMinutes = 240", "healthMultiplier = 1.0", "lootChanceMultiplier = 1.0",
                "normalMobCountMultiplier = 1.0", "waveCountMultiplier = 1.0", "ashenKingArtifactChoiceCount = 2",
                "priceMultiplier = 1.0", "messageAudience = \"participants\"", "cooldownSeconds = 3",
                "showRemainingResetTime = true", "[hud]")) {
            assertTrue(toml.contains(key), key);
        }
        assertTrue(BuiltInRegistries.SOUND_EVENT.containsKey(Identifier.fromNamespaceAndPath("dungeon_descent", "gate_slide")));
        assertEquals(DungeonSounds.GATE_SLIDE.get(), BuiltInRegistries.SOUND_EVENT.getValue(Identifier.fromNamespaceAndPath("dungeon_descent", "gate_slide")));

        host.stop();
        // The host is stopped before the file is edited. The value 9 is above what the config
        // keeps, so the test expects it to read back as 6.
        Files.writeString(file, toml.replace("priceMultiplier = 1.0", "priceMultiplier = 2.5")
                .replace("ashenKingArtifactChoiceCount = 2", "ashenKingArtifactChoiceCount = 9"));
        Host.start(new Host.Settings(1L, "minecraft:plains", run)).stop();
        assertEquals(2.5, DungeonConfig.SHOP_PRICE.get());
        assertEquals(6, DungeonConfig.artifactChoices());
    }
}
