// Plain stand-in for Minecraft.
package net.minecraft.world.level.saveddata;

/** Data kept with a level; marked dirty when it changes so the next save writes it. */
public abstract class SavedData {
    private boolean dirty;

    public void setDirty() { setDirty(true); }
    public void setDirty(boolean dirty) { this.dirty = dirty; }
    public boolean isDirty() { return dirty; }
}
