// Plain stand-in for GeckoLib.
package com.geckolib.animation;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.animation.object.PlayState;
import com.geckolib.animation.state.AnimationTest;

public class AnimationController<T extends GeoAnimatable> {
    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationTest<A> test);
    }

    private final String name;
    private final AnimationStateHandler<T> handler;
    private RawAnimation currentAnimation;

    /**
     * transitionTicks is ignored here, so a new animation replaces the old one at once; GeckoLib
     * blends between animations over that many ticks.
     */
    public AnimationController(String name, int transitionTicks, AnimationStateHandler<T> handler) {
        this.name = name;
        this.handler = handler;
    }

    public String getName() { return name; }
    public RawAnimation getCurrentRawAnimation() { return currentAnimation; }

    public void setAnimation(RawAnimation animation) { currentAnimation = animation; }

    /** Runs the handler once; STOP clears the animation. */
    public PlayState process(T animatable, boolean moving) {
        PlayState state = handler.handle(new AnimationTest<>(animatable, this, moving));
        if (state == PlayState.STOP) currentAnimation = null;
        return state;
    }
}
