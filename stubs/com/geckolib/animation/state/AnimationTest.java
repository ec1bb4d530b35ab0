// Plain stand-in for GeckoLib.
package com.geckolib.animation.state;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;

/** What a controller's handler sees for one tick. */
public final class AnimationTest<T extends GeoAnimatable> {
    private final T animatable;
    private final AnimationController<T> controller;
    private final boolean moving;

    public AnimationTest(T animatable, AnimationController<T> controller, boolean moving) {
        this.animatable = animatable;
        this.controller = controller;
        this.moving = moving;
    }

    public T animatable() { return animatable; }
    public AnimationController<T> controller() { return controller; }
    public boolean isMoving() { return moving; }

    public PlayState setAndContinue(RawAnimation animation) {
        controller.setAnimation(animation);
        return PlayState.CONTINUE;
    }
}
