// Stand-in for Minecraft's Options (the game's part): the sound category volumes, 1.0 unless set.
package net.minecraft.client;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.sounds.SoundSource;

public final class Options {
    private final Map<SoundSource, Float> volumes = new EnumMap<>(SoundSource.class);

    public float m_92147_(SoundSource source) { return volumes.getOrDefault(source, 1.0F); }

    public void setVolume(SoundSource source, float volume) { volumes.put(source, volume); }
}
