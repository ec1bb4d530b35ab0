// Plain stand-in for Minecraft.
package net.minecraft.sounds;

public enum SoundSource {
    /**
     * These are only four of Minecraft's sound categories.
     */
    BLOCKS("block"), HOSTILE("hostile"), NEUTRAL("neutral"), PLAYERS("player");

    private final String name;

    SoundSource(String name) { this.name = name; }

    public String getName() { return name; }
}
