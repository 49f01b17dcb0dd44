// Stand-in for Minecraft's OggAudioStream (the game's part): decodes Ogg Vorbis to 16-bit PCM through vorbisspi.
package com.mojang.blaze3d.audio;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

import net.minecraft.client.sounds.AudioStream;

public final class OggAudioStream implements AudioStream {
    private final AudioInputStream pcm;

    public OggAudioStream(InputStream input) throws IOException {
        try {
            AudioInputStream encoded = AudioSystem.getAudioInputStream(new BufferedInputStream(input));
            AudioFormat source = encoded.getFormat();
            AudioFormat target = new AudioFormat(source.getSampleRate(), 16, source.getChannels(), true, false);
            pcm = AudioSystem.getAudioInputStream(target, encoded);
        } catch (UnsupportedAudioFileException | IllegalArgumentException exception) {
            throw new IOException("Not an Ogg Vorbis stream", exception);
        }
    }

    @Override
    public AudioFormat m_6206_() { return pcm.getFormat(); }

    @Override
    public ByteBuffer m_7118_(int size) throws IOException {
        byte[] bytes = pcm.readNBytes(size);
        if (bytes.length == 0) return null;
        return ByteBuffer.allocateDirect(bytes.length).put(bytes).flip();
    }

    @Override
    public void close() throws IOException { pcm.close(); }
}
