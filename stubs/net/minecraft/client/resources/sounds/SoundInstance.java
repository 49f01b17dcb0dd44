// Stand-in for Minecraft's SoundInstance (the game's part): a sound playing somewhere.
package net.minecraft.client.resources.sounds;

public interface SoundInstance {
    enum Attenuation { NONE }
}
