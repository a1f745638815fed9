// Stand-in for Minecraft's Language: plain, written from the mod's calls.
package net.minecraft.locale;

import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;

/** en_us only: every assets/<ns>/lang/en_us.json on the classpath (directories and jars), loaded on first use. */
public final class Language {
    private static Language instance;
    private final Map<String, String> entries = new HashMap<>();
    public static synchronized Language getInstance() {
        // Built once and never replaced, even after a failed load; Minecraft swaps the instance
        // through Language.inject when the chosen language or resources change.
        if (instance == null) { instance = new Language(); instance.load(); }
        return instance;
    }
    public String getOrDefault(String key) { return entries.getOrDefault(key, key); }
    private void load() {
        try {
            Enumeration<URL> roots = Language.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if (url.getProtocol().equals("jar")) {
                    String path = url.getPath();
                    try (FileSystem fs = FileSystems.newFileSystem(Path.of(URI.create(path.substring(0, path.indexOf("!/")))))) {
                        loadAssets(fs.getPath("assets"));
                    }
                } else loadAssets(Path.of(url.toURI()));
            }
        } catch (Exception e) {
            LogUtils.getLogger().error("Failed to load language files", e);
        }
    }
    private void loadAssets(Path assets) throws IOException {
        try (DirectoryStream<Path> namespaces = Files.newDirectoryStream(assets)) {
            for (Path ns : namespaces) {
                Path file = ns.resolve("lang/en_us.json");
                if (!Files.isRegularFile(file)) continue;
                try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                    JsonParser.parseReader(r).getAsJsonObject().entrySet().forEach(e -> entries.put(e.getKey(), e.getValue().getAsString()));
                }
            }
        }
    }
}
