// Stand-in for Forge's FMLPaths: the config folder under the run directory.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    public Path get() { return Path.of("run", "config"); }
}
