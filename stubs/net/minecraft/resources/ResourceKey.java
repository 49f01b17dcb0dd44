// Stand-in for Minecraft's ResourceKey (the game's part): names one registry.
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation location) {}
