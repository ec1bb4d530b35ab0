// Plain stand-in for Minecraft.
package net.minecraft.nbt;

import com.mojang.serialization.Codec;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public class CompoundTag implements Tag {
    /** Stores a compound as itself (a copy each way). */
    public static final Codec<CompoundTag> CODEC = Codec.of(CompoundTag::copy,
            tag -> tag.asCompound().map(CompoundTag::copy).orElseThrow(() -> new IllegalArgumentException("Not a compound: " + tag)));
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public CompoundTag() {
    }

    @Override public Optional<CompoundTag> asCompound() { return Optional.of(this); }

    public Tag put(String key, Tag value) { return tags.put(key, value); }
    public Tag get(String key) { return tags.get(key); }
    public boolean contains(String key) { return tags.containsKey(key); }
    public void remove(String key) { tags.remove(key); }

    public void putShort(String key, short v) { put(key, new NumericTag(v)); }
    public void putInt(String key, int v) { put(key, new NumericTag(v)); }
    public void putLong(String key, long v) { put(key, new NumericTag(v)); }
    public void putDouble(String key, double v) { put(key, new NumericTag(v)); }
    public void putBoolean(String key, boolean v) { put(key, new NumericTag((byte) (v ? 1 : 0))); }
    public void putString(String key, String v) { put(key, StringTag.valueOf(v)); }

    private Optional<Number> number(String key) { return Optional.ofNullable(tags.get(key)).flatMap(Tag::asNumber); }

    public Optional<String> getString(String key) { return Optional.ofNullable(tags.get(key)).flatMap(Tag::asString); }
    public Optional<CompoundTag> getCompound(String key) { return Optional.ofNullable(tags.get(key)).flatMap(Tag::asCompound); }

    public short getShortOr(String key, short def) { return number(key).map(Number::shortValue).orElse(def); }
    public int getIntOr(String key, int def) { return number(key).map(Number::intValue).orElse(def); }
    public long getLongOr(String key, long def) { return number(key).map(Number::longValue).orElse(def); }
    public double getDoubleOr(String key, double def) { return number(key).map(Number::doubleValue).orElse(def); }
    public boolean getBooleanOr(String key, boolean def) { return number(key).map(n -> n.byteValue() != 0).orElse(def); }
    public String getStringOr(String key, String def) { return getString(key).orElse(def); }
    public CompoundTag getCompoundOrEmpty(String key) { return getCompound(key).orElseGet(CompoundTag::new); }
    public ListTag getListOrEmpty(String key) { return Optional.ofNullable(tags.get(key)).flatMap(Tag::asList).orElseGet(ListTag::new); }

    /** Copies every entry of the other compound into this one. */
    public CompoundTag merge(CompoundTag other) {
        // A compound value replaces the existing entry whole here, whereas the game's merge merges
        // two compounds under the same key recursively.
        other.tags.forEach((k, v) -> tags.put(k, v.copy()));
        return this;
    }

    @Override
    public CompoundTag copy() {
        CompoundTag c = new CompoundTag();
        tags.forEach((k, v) -> c.tags.put(k, v.copy()));
        return c;
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        tags.forEach((k, v) -> sb.append(sb.length() > 1 ? "," : "").append(k).append(':').append(v));
        return sb.append('}').toString();
    }
}
