// Plain stand-in for Minecraft.
package net.minecraft.world.inventory;

/** One int of menu state that the server sends to the client copy of the menu. */
public abstract class DataSlot {
    public abstract int get();

    public abstract void set(int value);

    public static DataSlot standalone() {
        return new DataSlot() {
            private int value;
            @Override public int get() { return value; }
            @Override public void set(int v) { value = v; }
        };
    }
}
