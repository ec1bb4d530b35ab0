// Plain stand-in for GeckoLib.
package com.geckolib.model;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.renderer.base.GeoRenderState;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;

public abstract class GeoModel<T extends GeoAnimatable> {
    private static final Map<String, Set<String>> ANIMATION_NAMES = new ConcurrentHashMap<>();

    public abstract Identifier getModelResource(GeoRenderState renderState);

    public abstract Identifier getTextureResource(GeoRenderState renderState);

    public abstract Identifier getAnimationResource(T animatable);

    /**
     * Resolves this frame's geometry (assets/ns/geckolib/models/path.geo.json), texture (assets/ns/path) and
     * animation file (assets/ns/geckolib/animations/path.animation.json); a missing file fails, as GeckoLib does.
     */
    public void resolve(T animatable, GeoRenderState state, long instanceId) {
        Identifier model = getModelResource(state), texture = getTextureResource(state), animation = getAnimationResource(animatable);
        Minecraft.requireAsset(model.withPath("geckolib/models/" + model.getPath() + ".geo.json"));
        Minecraft.requireAsset(texture);
        URL animationFile = Minecraft.requireAsset(animation.withPath("geckolib/animations/" + animation.getPath() + ".animation.json"));
        state.addGeckolibData(GeoRenderState.MODEL, model);
        state.addGeckolibData(GeoRenderState.TEXTURE, texture);
        state.addGeckolibData(GeoRenderState.ANIMATION, animation);
        Set<String> known = ANIMATION_NAMES.computeIfAbsent(animationFile.toString(), k -> readAnimationNames(animationFile));
        // GeckoLib keeps no such playing list; here each stage of every controller's current
        // animation is listed, and names missing from the animation file are marked rather than
        // rejected.
        List<String> playing = new ArrayList<>();
        for (AnimationController<?> controller : animatable.getAnimatableInstanceCache().getManagerForId(instanceId).getAnimationControllers().values()) {
            RawAnimation raw = controller.getCurrentRawAnimation();
            if (raw == null) continue;
            for (RawAnimation.Stage stage : raw.getAnimationStages())
                playing.add(controller.getName() + ": " + stage.animationName() + (known.contains(stage.animationName()) ? "" : " (not in " + animation + ")"));
        }
        state.addGeckolibData(GeoRenderState.PLAYING, playing);
    }

    private static Set<String> readAnimationNames(URL file) {
        try (Reader reader = new InputStreamReader(file.openStream(), StandardCharsets.UTF_8)) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            return root.has("animations") ? Set.copyOf(root.getAsJsonObject("animations").keySet()) : Set.of();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
