// Stand-in for NeoForge's FMLPaths: the folders under the game directory.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR("config");

    private final String relative;
    private Path path;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public static void loadAbsolutePaths(Path gameDir) {
        for (FMLPaths path : values()) {
            path.path = gameDir.resolve(path.relative);
        }
    }

    public Path get() {
        return path;
    }
}
