// Stand-in for Minecraft's NarrationElementOutput (the game's part): where narration goes; there is none here.
package net.minecraft.client.gui.narration;

public interface NarrationElementOutput {}
