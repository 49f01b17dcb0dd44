// Stand-in for Minecraft's Channel (the game's part): pulls its stream's PCM a buffer a tick while playing; there is no speaker.
package com.mojang.blaze3d.audio;

import java.io.IOException;
import java.nio.ByteBuffer;

import net.minecraft.client.sounds.AudioStream;
import net.minecraft.world.phys.Vec3;

public final class Channel {
    private AudioStream stream;
    private Vec3 position;
    private float volume;
    private boolean playing;
    private boolean stopped;
    private long pulledBytes;

    public void m_83654_(Vec3 position) { this.position = position; }
    public void m_83670_(boolean looping) {}
    public void m_83681_() {}
    public void m_83663_(boolean relative) {}
    public void m_83658_(AudioStream stream) { this.stream = stream; }
    public void m_83666_(float volume) { this.volume = volume; }
    public void m_83672_() { playing = true; }
    public void m_83677_() { playing = false; }
    public void m_83678_() { playing = !stopped; }

    public void m_83679_() {
        playing = false;
        if (stopped) return;
        stopped = true;
        try {
            if (stream != null) stream.close();
        } catch (IOException ignored) {
        }
    }

    public boolean m_83680_() { return stopped; }

    public Vec3 position() { return position; }
    public float volume() { return volume; }
    public boolean playing() { return playing; }
    public long pulledBytes() { return pulledBytes; }

    /** One tick of playback: a buffer of PCM while playing; the stream's end or a failure stops the channel. */
    public void pump() {
        if (!playing || stopped || stream == null) return;
        try {
            ByteBuffer buffer = stream.m_7118_(8192);
            if (buffer == null) m_83679_();
            else pulledBytes += buffer.remaining();
        } catch (IOException exception) {
            m_83679_();
        }
    }
}
