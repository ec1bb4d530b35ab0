// Plain stand-in for GeckoLib.
package com.geckolib.animation;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.animation.object.PlayState;
import com.geckolib.animation.state.AnimationTest;
import java.util.Objects;

public class AnimationController<T extends GeoAnimatable> {
    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationTest<A> test);
    }

    private final String name;
    private final int transitionTicks;
    private final AnimationStateHandler<T> handler;
    private RawAnimation currentAnimation;
    private double tick, animationStartTick;

    public AnimationController(String name, int transitionTicks, AnimationStateHandler<T> handler) {
        this.name = name;
        this.transitionTicks = transitionTicks;
        this.handler = handler;
    }

    public String getName() { return name; }
    public int transitionTicks() { return transitionTicks; }
    public RawAnimation getCurrentRawAnimation() { return currentAnimation; }
    /** Ticks since the current animation was set. */
    public double getAnimationTime() { return tick - animationStartTick; }

    /** Keeps the running animation if the same one is set again; a new one restarts the clock. */
    public void setAnimation(RawAnimation animation) {
        if (!Objects.equals(animation, currentAnimation)) {
            currentAnimation = animation;
            animationStartTick = tick;
        }
    }

    /** Runs the handler once; STOP clears the animation. */
    public PlayState process(T animatable, boolean moving, double tick) {
        this.tick = tick;
        PlayState state = handler.handle(new AnimationTest<>(animatable, this, moving));
        if (state == PlayState.STOP) currentAnimation = null;
        return state;
    }
}
