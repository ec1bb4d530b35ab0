// Plain stand-in for Minecraft.
package net.minecraft.world.level.storage;

import java.util.Optional;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.ProblemReporter;

/** ValueInput over a compound tag. */
public final class TagValueInput implements ValueInput {
    private final CompoundTag tag;

    private TagValueInput(CompoundTag tag) { this.tag = tag; }

    /**
     * The problem reporter and registries are ignored here, unlike the game's version, which keeps
     * them to report read problems and for registry-aware decoding.
     */
    public static ValueInput create(ProblemReporter reporter, HolderLookup.Provider registries, CompoundTag tag) { return new TagValueInput(tag); }

    @Override public int getIntOr(String key, int fallback) { return tag.getIntOr(key, fallback); }
    @Override public short getShortOr(String key, short fallback) { return tag.getShortOr(key, fallback); }
    @Override public long getLongOr(String key, long fallback) { return tag.getLongOr(key, fallback); }
    @Override public boolean getBooleanOr(String key, boolean fallback) { return tag.getBooleanOr(key, fallback); }
    @Override public String getStringOr(String key, String fallback) { return tag.getStringOr(key, fallback); }
    @Override public Optional<ValueInput> child(String key) { return tag.getCompound(key).map(TagValueInput::new); }
}
