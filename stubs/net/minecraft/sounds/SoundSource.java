// Stand-in for Minecraft's SoundSource (the game's part): sound categories.
package net.minecraft.sounds;

public enum SoundSource { MASTER, RECORDS }
