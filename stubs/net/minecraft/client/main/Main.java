// Stand-in for the game's launcher (net.minecraft.client.main.Main) as a mod loader starts it: loads the game, the
// stand-ins and the mods through a class loader that passes every class through Mixin, with the mixin configs
// that the chosen loader's metadata names, then starts the game inside that loader.
package net.minecraft.client.main;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws Throwable {
        String loader = "fabric";
        // Defaults to run here, while Minecraft's launcher defaults the game directory to the
        // working directory.
        Path gameDir = Path.of("run");
        for (int i = 0; i < args.length; i += 2) {
            switch (args[i]) {
                case "--loader" -> loader = args[i + 1];
                case "--gameDir" -> gameDir = Path.of(args[i + 1]);
                // Options are read in pairs, and any other option stops the start, whereas
                // Minecraft's launcher logs arguments it doesn't recognise and carries on.
                default -> throw new IllegalArgumentException("Unknown option " + args[i] + "; use --loader fabric|neoforge [--gameDir DIR]");
            }
        }
        List<String> configs = switch (loader) {
            case "fabric" -> fabricMixinConfigs();
            case "neoforge" -> neoForgeMixinConfigs();
            default -> throw new IllegalArgumentException("Unknown loader " + loader + "; use fabric or neoforge");
        };

        GameClassLoader classLoader = new GameClassLoader(Main.class.getClassLoader());
        System.setProperty("mixin.service", StandInMixinService.class.getName());
        StandInMixinService.classLoader = classLoader;
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        configs.forEach(Mixins::addConfiguration);
        StandInMixinService service = (StandInMixinService) MixinService.getService();
        service.enterPhase(MixinEnvironment.Phase.DEFAULT);
        classLoader.transformer = service.createTransformer();
        // Loads every mixin target now, so a mixin that can't apply stops the start.
        classLoader.transformer.audit(MixinEnvironment.getCurrentEnvironment());

        Class.forName("net.minecraft.client.Minecraft", true, classLoader)
                .getMethod("run", String.class, Path.class).invoke(null, loader, gameDir);
    }

    private static List<String> fabricMixinConfigs() throws IOException {
        List<String> configs = new ArrayList<>();
        for (URL url : resources("fabric.mod.json")) {
            try (InputStreamReader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                JsonElement mixins = JsonParser.parseReader(reader).getAsJsonObject().get("mixins");
                if (mixins != null) {
                    mixins.getAsJsonArray().forEach(config -> configs.add(config.getAsString()));
                }
            }
        }
        return configs;
    }

    private static List<String> neoForgeMixinConfigs() throws IOException {
        List<String> configs = new ArrayList<>();
        for (URL url : resources("META-INF/neoforge.mods.toml")) {
            try (InputStream in = url.openStream()) {
                List<Config> mixins = new TomlParser().parse(in).get("mixins");
                if (mixins != null) {
                    mixins.forEach(mixin -> configs.add(mixin.get("config")));
                }
            }
        }
        return configs;
    }

    private static List<URL> resources(String name) throws IOException {
        return Collections.list(Main.class.getClassLoader().getResources(name));
    }

    /**
     * Loads the game, the stand-ins and the mods itself, each class passed through Mixin's transformer; Mixin, ASM,
     * the libraries and this launcher come from the parent.
     */
    static final class GameClassLoader extends ClassLoader {
        private static final List<String> PARENT_PACKAGES = List.of("java.", "javax.", "jdk.", "sun.", "com.sun.",
                "org.spongepowered.", "org.objectweb.", "com.google.", "org.slf4j.", "org.apache.logging.",
                "net.neoforged.bus.", "net.jodah.", "com.electronwill.", "net.minecraft.client.main.");

        private IMixinTransformer transformer;

        GameClassLoader(ClassLoader parent) {
            super("game", parent);
        }

        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            if (PARENT_PACKAGES.stream().anyMatch(name::startsWith)) {
                return super.loadClass(name, resolve);
            }
            synchronized (getClassLoadingLock(name)) {
                Class<?> loaded = findLoadedClass(name);
                return loaded != null ? loaded : findClass(name);
            }
        }

        /** Classes that don't exist as files, such as Mixin's synthetic ones, reach the transformer as null. */
        @Override
        protected Class<?> findClass(String name) throws ClassNotFoundException {
            byte[] bytes = StandInMixinService.readClass(name);
            if (transformer != null) {
                bytes = transformer.transformClassBytes(name, name, bytes);
            }
            if (bytes == null) {
                throw new ClassNotFoundException(name);
            }
            return defineClass(name, bytes, 0, bytes.length);
        }

        boolean isLoaded(String name) {
            return findLoadedClass(name) != null;
        }
    }
}
