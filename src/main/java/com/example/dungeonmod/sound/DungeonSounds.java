/*
 * Registers the mod's gate-slide sound event in a deferred register under the dungeon_descent
 * namespace.
 */
package com.example.dungeonmod.sound;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class DungeonSounds {
    public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(Registries.SOUND_EVENT, "dungeon_descent");
    /**
     * A variable-range event, so how far away it can be heard grows with playback volume.
     */
    public static final Supplier<SoundEvent> GATE_SLIDE = SOUNDS.register("gate_slide", () -> SoundEvent.createVariableRangeEvent(Identifier.fromNamespaceAndPath("dungeon_descent", "gate_slide")));

    private DungeonSounds() {}
}
