// Plain stand-in for Minecraft.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/** The saved data of one level, one object per data id, created empty on first request. */
public class DimensionDataStorage {
    private final Map<Identifier, SavedData> data = new HashMap<>();
    private final Map<Identifier, SavedDataType<?>> types = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        types.putIfAbsent(type.id(), type);
        // Nothing is loaded from disk first, unlike the game.
        return (T) data.computeIfAbsent(type.id(), id -> type.constructor().get());
    }

    /** What saving writes for one data id: the data through its type's codec (null when it was never created). */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> Tag save(Identifier id) {
        SavedDataType<T> type = (SavedDataType<T>) types.get(id);
        return type == null ? null : type.codec().encode((T) data.get(id));
    }
}
