// Plain stand-in for NeoForge.
package net.neoforged.fml.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/** A config registered by a mod: its type, spec and file name (<modid>-<type>.toml). */
public record ModConfig(Type type, ModConfigSpec spec, String modId, String fileName) {
    public enum Type { COMMON, CLIENT, SERVER, STARTUP }
}
