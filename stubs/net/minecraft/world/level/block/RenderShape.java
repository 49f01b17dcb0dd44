// Stand-in for Minecraft's RenderShape (the game's part).
package net.minecraft.world.level.block;

public enum RenderShape { MODEL }
