// Plain stand-in for Minecraft.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** A tag name; its members are the built-in entries plus every data/<ns>/tags/<registry>/<path>.json on the classpath. */
public final class TagKey<T> {
    private static final Map<String, TagKey<?>> INTERNED = new ConcurrentHashMap<>();
    private final ResourceKey<? extends Registry<T>> registry;
    private final Identifier location;
    private final Set<Identifier> builtIn = new LinkedHashSet<>();
    private volatile Set<Identifier> resolved;

    private TagKey(ResourceKey<? extends Registry<T>> registry, Identifier location) {
        this.registry = registry;
        this.location = location;
    }

    @SuppressWarnings("unchecked")
    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier location) {
        return (TagKey<T>) INTERNED.computeIfAbsent(registry.identifier() + "#" + location, k -> new TagKey<>(registry, location));
    }

    /** Vanilla tag with the members the built-in data pack gives it. */
    static <T> TagKey<T> vanilla(ResourceKey<? extends Registry<T>> registry, String path, String... members) {
        TagKey<T> tag = create(registry, Identifier.withDefaultNamespace(path));
        for (String m : members) tag.builtIn.add(Identifier.withDefaultNamespace(m));
        tag.resolved = null;
        return tag;
    }

    /**
     * Minecraft's TagKey has no contains method; membership is read from the registry's holders
     * there. Here it comes from the built-in members plus the tag files on the classpath.
     */
    public boolean contains(Identifier id) { return id != null && ids().contains(id); }

    private Set<Identifier> ids() {
        Set<Identifier> r = resolved;
        if (r == null) resolved = r = Collections.unmodifiableSet(resolve(new HashSet<>()));
        return r;
    }

    private Set<Identifier> resolve(Set<TagKey<?>> visiting) {
        Set<Identifier> out = new LinkedHashSet<>(builtIn);
        if (!visiting.add(this)) return out;
        String file = "data/" + location.getNamespace() + "/tags/" + registry.identifier().getPath() + "/" + location.getPath() + ".json";
        try {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            if (cl == null) cl = TagKey.class.getClassLoader();
            Enumeration<URL> urls = cl.getResources(file);
            for (URL url : Collections.list(urls)) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    if (json.has("replace") && json.get("replace").getAsBoolean()) out.clear();
                    for (JsonElement e : json.getAsJsonArray("values")) {
                        // The "required" field of an object entry is ignored, so its id is always
                        // added. Minecraft skips an entry marked required false when that id does
                        // not exist.
                        String id = e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString();
                        if (id.startsWith("#")) out.addAll(create(registry, Identifier.parse(id.substring(1))).resolve(visiting));
                        else out.add(Identifier.parse(id));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read tag " + file, e);
        }
        return out;
    }

    @Override public String toString() { return "TagKey[" + registry.identifier() + " / " + location + "]"; }
}
