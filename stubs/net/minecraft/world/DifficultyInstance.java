// Plain stand-in for Minecraft.
package net.minecraft.world;

/** How hard a place is: the world difficulty scaled by how long the world and the chunk have been played. */
public class DifficultyInstance {
    private final Difficulty base;
    private final float effectiveDifficulty;

    public DifficultyInstance(Difficulty base, long levelTime, long chunkInhabitedTime, float moonBrightness) {
        this.base = base;
        this.effectiveDifficulty = calculate(base, levelTime, chunkInhabitedTime, moonBrightness);
    }

    public DifficultyInstance(long levelTime) { this(Difficulty.NORMAL, levelTime, 0L, 0.5F); }

    public boolean isHard() { return effectiveDifficulty >= Difficulty.HARD.ordinal(); }

    /** The difficulty level (0-3) raised by up to half a level as the world ages (100 hours) and the chunk is lived in (50 hours). */
    private static float calculate(Difficulty base, long levelTime, long chunkTime, float moon) {
        if (base == Difficulty.PEACEFUL) return 0.0F;
        float age = Math.max(0.0F, Math.min(1.0F, levelTime / 7200000.0F));
        float lived = Math.max(0.0F, Math.min(1.0F, chunkTime / 3600000.0F));
        // Adds to the level here; Minecraft multiplies the level by a time-based factor.
        return base.ordinal() + 0.25F * age + 0.25F * lived * (0.5F + 0.5F * moon);
    }
}
