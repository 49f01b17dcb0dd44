// Stand-in for Forge's ModConfig: only its config types.
package net.minecraftforge.fml.config;

public final class ModConfig {
    public enum Type { COMMON }
}
