// Stand-in for Minecraft's SoundManager (the game's part): ticks the playing sounds until they stop, and the channels.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;

public final class SoundManager {
    public final SoundEngine f_120349_ = new SoundEngine();
    public final List<AbstractTickableSoundInstance> playing = new ArrayList<>();

    public void m_120367_(SoundInstance sound) {
        if (sound instanceof AbstractTickableSoundInstance tickable) playing.add(tickable);
    }

    public void tick() {
        for (AbstractTickableSoundInstance sound : List.copyOf(playing)) {
            if (!sound.m_7801_()) sound.m_7788_();
        }
        playing.removeIf(AbstractTickableSoundInstance::m_7801_);
        f_120349_.f_120224_.tick();
    }
}
