// Stand-in for NeoForge's mod loading: reads each META-INF/neoforge.mods.toml, constructs the mod's @Mod classes
// (the common ones, then the client ones) with its own event bus and container, then posts the mod bus events.
package net.neoforged.fml;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.lang.reflect.Constructor;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;

public final class ModLoader {
    private static final String MOD_ANNOTATION = "Lnet/neoforged/fml/common/Mod;";

    private ModLoader() {
    }

    public static void load(Path gameDir) throws Exception {
        FMLPaths.loadAbsolutePaths(gameDir);
        ClassLoader loader = ModLoader.class.getClassLoader();
        Minecraft minecraft = Minecraft.getInstance();
        for (URL url : Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
            List<Class<?>> annotated = annotatedClasses(root(url), loader);
            for (Config mod : new TomlParser().parse(url.openStream()).<List<Config>>get("mods")) {
                String id = mod.get("modId");
                String name = mod.getOrElse("displayName", id);
                IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
                ModContainer container = new ModContainer(() -> name);
                // Only classes whose dist includes CLIENT are kept, so a DEDICATED_SERVER-only
                // class is never constructed; NeoForge chooses by the side it is actually running
                // on.
                List<Class<?>> classes = new ArrayList<>(annotated.stream()
                        .filter(type -> type.getAnnotation(Mod.class).value().equals(id))
                        .filter(type -> Arrays.asList(type.getAnnotation(Mod.class).dist()).contains(Dist.CLIENT))
                        .toList());
                // Common classes, for both sides, come before the client-only ones.
                classes.sort(Comparator.comparing(type -> type.getAnnotation(Mod.class).dist().length == 1));
                for (Class<?> type : classes) {
                    Constructor<?> constructor = type.getConstructors()[0];
                    constructor.newInstance(Arrays.stream(constructor.getParameterTypes())
                            .map(parameter -> parameter == IEventBus.class ? modBus : parameter == ModContainer.class ? container : unsupported(parameter))
                            .toArray());
                }
                // Only these two mod bus events are posted, right after construction; NeoForge
                // posts many more, such as registry and setup events.
                modBus.post(new RegisterPayloadHandlersEvent());
                modBus.post(new RegisterKeyMappingsEvent(minecraft.options));
                minecraft.mods.put(id, name);
                if (container.getCustomExtension(IConfigScreenFactory.class).isPresent()) {
                    minecraft.configScreens.put(id, parent -> container.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(container, parent));
                }
            }
        }
    }

    private static Object unsupported(Class<?> parameter) {
        throw new IllegalArgumentException("A @Mod constructor can't take " + parameter.getName());
    }

    /** The folder or jar that holds a resource. */
    private static Path root(URL resource) throws Exception {
        URI uri = resource.toURI();
        if (uri.getScheme().equals("jar")) {
            try {
                FileSystems.newFileSystem(uri, Map.of());
            } catch (FileSystemAlreadyExistsException e) {
                // Opened by an earlier mod file in the same jar.
            }
        }
        return Path.of(uri).getParent().getParent();
    }

    /** The classes under the root that carry @Mod, found by reading their bytes so nothing else gets loaded. */
    private static List<Class<?>> annotatedClasses(Path root, ClassLoader loader) throws Exception {
        List<Class<?>> annotated = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                ClassNode node = new ClassNode();
                new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
                if (node.visibleAnnotations != null && node.visibleAnnotations.stream().anyMatch(annotation -> annotation.desc.equals(MOD_ANNOTATION))) {
                    annotated.add(Class.forName(node.name.replace('/', '.'), true, loader));
                }
            }
        }
        return annotated;
    }
}
