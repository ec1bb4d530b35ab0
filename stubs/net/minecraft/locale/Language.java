// Plain stand-in for Minecraft.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarFile;

/** The en_us translations: every assets/<namespace>/lang/en_us.json found on the classpath. */
public final class Language {
    private static volatile Language instance;
    private final Map<String, String> entries;

    private Language(Map<String, String> entries) { this.entries = Collections.unmodifiableMap(entries); }

    public static Language getInstance() {
        Language l = instance;
        if (l == null) {
            synchronized (Language.class) {
                if (instance == null) instance = load();
                l = instance;
            }
        }
        return l;
    }

    public String getOrDefault(String key) { return entries.getOrDefault(key, key); }

    /**
     * Reads en_us.json from every namespace under assets on the classpath, with a later file
     * overriding a key an earlier one set; the game's default language reads only its own
     * namespace's file.
     */
    private static Language load() {
        Map<String, String> map = new HashMap<>();
        try {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            if (cl == null) cl = Language.class.getClassLoader();
            Enumeration<URL> roots = cl.getResources("assets");
            for (URL root : Collections.list(roots)) {
                if ("file".equals(root.getProtocol())) {
                    File[] namespaces = new File(root.toURI()).listFiles(File::isDirectory);
                    if (namespaces == null) continue;
                    for (File ns : namespaces) {
                        File f = new File(ns, "lang/en_us.json");
                        if (f.isFile()) try (InputStream in = f.toURI().toURL().openStream()) { read(in, map); }
                    }
                } else if ("jar".equals(root.getProtocol())) {
                    JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile();
                    for (var e : Collections.list(jar.entries())) {
                        if (e.getName().matches("assets/[^/]+/lang/en_us\\.json")) try (InputStream in = jar.getInputStream(e)) { read(in, map); }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read language files", e);
        }
        return new Language(map);
    }

    private static void read(InputStream in, Map<String, String> map) throws Exception {
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(r).getAsJsonObject().entrySet()) map.put(e.getKey(), e.getValue().getAsString());
        }
    }
}
