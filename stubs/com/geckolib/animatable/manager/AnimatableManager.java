// Plain stand-in for GeckoLib.
package com.geckolib.animatable.manager;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.animation.AnimationController;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class AnimatableManager<T extends GeoAnimatable> {
    private final Map<String, AnimationController<T>> controllers = new LinkedHashMap<>();
    private double lastX = Double.NaN, lastZ;

    public AnimatableManager(GeoAnimatable animatable) {
        animatable.registerControllers(new ControllerRegistrar(controllers));
    }

    public Map<String, AnimationController<T>> getAnimationControllers() { return Collections.unmodifiableMap(controllers); }

    /** One client tick at the animatable's position: moving means it went anywhere horizontally since the last tick. */
    public void tick(T animatable, double x, double z) {
        boolean moving = !Double.isNaN(lastX) && (x - lastX) * (x - lastX) + (z - lastZ) * (z - lastZ) > 1.0E-6;
        lastX = x;
        lastZ = z;
        for (AnimationController<T> controller : controllers.values()) controller.process(animatable, moving);
    }

    public static final class ControllerRegistrar {
        private final Map<String, ? extends AnimationController<?>> controllers;

        private ControllerRegistrar(Map<String, ? extends AnimationController<?>> controllers) { this.controllers = controllers; }

        @SuppressWarnings({"unchecked", "rawtypes"})
        public ControllerRegistrar add(AnimationController<?>... added) {
            for (AnimationController<?> controller : added) {
                if (controllers.containsKey(controller.getName()))
                    throw new IllegalArgumentException("Duplicate animation controller " + controller.getName());
                ((Map) controllers).put(controller.getName(), controller);
            }
            return this;
        }
    }
}
