// Plain stand-in for GeckoLib.
package com.geckolib.animation;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public final class RawAnimation {
    public enum LoopType { PLAY_ONCE, LOOP }

    public record Stage(String animationName, LoopType loopType) {}

    private final List<Stage> stages = new ArrayList<>();

    private RawAnimation() {}

    public static RawAnimation begin() { return new RawAnimation(); }

    public RawAnimation thenPlay(String animationName) { stages.add(new Stage(animationName, LoopType.PLAY_ONCE)); return this; }
    public RawAnimation thenLoop(String animationName) { stages.add(new Stage(animationName, LoopType.LOOP)); return this; }

    /**
     * Gives an unmodifiable copy here, while GeckoLib returns the animation's own stage list.
     */
    public List<Stage> getAnimationStages() { return List.copyOf(stages); }

    @Override public boolean equals(Object o) { return o instanceof RawAnimation r && r.stages.equals(stages); }
    @Override public int hashCode() { return stages.hashCode(); }
    @Override public String toString() { return stages.stream().map(Stage::animationName).collect(Collectors.joining(" -> ")); }
}
