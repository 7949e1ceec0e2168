// Stand-in for Fabric Loader: reads every fabric.mod.json on the class path, runs the main entrypoints, then the
// client ones, and keeps the modmenu ones for the mod list.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.minecraft.client.Minecraft;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private final Map<String, ModContainer> mods = new LinkedHashMap<>();
    private Path configDir;

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        return configDir;
    }

    public Optional<ModContainer> getModContainer(String id) {
        return Optional.ofNullable(mods.get(id));
    }

    public static void load(Path gameDir) throws Exception {
        INSTANCE.configDir = gameDir.resolve("config");
        ClassLoader loader = FabricLoader.class.getClassLoader();
        Minecraft minecraft = Minecraft.getInstance();
        List<JsonObject> metadata = new ArrayList<>();
        for (URL url : Collections.list(loader.getResources("fabric.mod.json"))) {
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                String id = json.get("id").getAsString();
                String name = json.has("name") ? json.get("name").getAsString() : id;
                metadata.add(json);
                // A second fabric.mod.json with the same id silently replaces the first here,
                // whereas Fabric Loader stops with a duplicate mod error.
                INSTANCE.mods.put(id, () -> () -> name);
                minecraft.mods.put(id, name);
            }
        }
        for (String entrypoint : List.of("main", "client", "modmenu")) {
            for (JsonObject json : metadata) {
                JsonObject entrypoints = json.getAsJsonObject("entrypoints");
                if (entrypoints == null || !entrypoints.has(entrypoint)) {
                    continue;
                }
                for (JsonElement className : entrypoints.getAsJsonArray(entrypoint)) {
                    // Only plain class-name strings with a public no-argument constructor work
                    // here. Fabric Loader also accepts object entries with an adapter, and field
                    // or method references.
                    Object instance = Class.forName(className.getAsString(), true, loader).getConstructor().newInstance();
                    switch (entrypoint) {
                        case "main" -> ((ModInitializer) instance).onInitialize();
                        case "client" -> ((ClientModInitializer) instance).onInitializeClient();
                        default -> minecraft.configScreens.put(json.get("id").getAsString(),
                                parent -> ((ModMenuApi) instance).getModConfigScreenFactory().create(parent));
                    }
                }
            }
        }
    }
}
