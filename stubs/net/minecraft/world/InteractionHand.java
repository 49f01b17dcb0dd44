// Stand-in for Minecraft's InteractionHand (the game's part).
package net.minecraft.world;

public enum InteractionHand { MAIN_HAND }
