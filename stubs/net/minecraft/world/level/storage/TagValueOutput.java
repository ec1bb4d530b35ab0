// Plain stand-in for Minecraft.
package net.minecraft.world.level.storage;

import net.minecraft.nbt.CompoundTag;

/** ValueOutput into a compound tag. */
public final class TagValueOutput implements ValueOutput {
    private final CompoundTag tag;

    public TagValueOutput(CompoundTag tag) { this.tag = tag; }

    @Override public void putInt(String key, int value) { tag.putInt(key, value); }
    @Override public void putShort(String key, short value) { tag.putShort(key, value); }
    @Override public void putLong(String key, long value) { tag.putLong(key, value); }
    @Override public void putBoolean(String key, boolean value) { tag.putBoolean(key, value); }
    @Override public void putString(String key, String value) { tag.putString(key, value); }

    @Override public ValueOutput child(String key) {
        CompoundTag child = new CompoundTag();
        tag.put(key, child);
        return new TagValueOutput(child);
    }
}
