/*
 * Checks WaveAudioStream by writing an 8-bit unsigned stereo WAV in memory with javax.sound and
 * reading it back through the stream. The format must report 16-bit little-endian at the same rate
 * and channel count, reads must yield direct buffers of whole frames until null, and close must
 * reach the wrapped input. Input that is not WAV must fail in the constructor.
 */
package com.example.musicpillar.client.audio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.jupiter.api.Test;

class WaveAudioStreamTest {
    @Test
    void readsEightBitStereoWaveAsSixteenBitLittleEndianPcmToItsEnd() throws IOException {
        // 1000 frames of unsigned 8-bit stereo at 8 kHz: 2000 bytes in, 4000 bytes of PCM out.
        byte[] samples = new byte[2000];
        // Unsigned 0xC0 is 192, 64 above the 128 midpoint; as signed 16-bit that is 64 << 8 =
        // 0x4000, stored little-endian as 0x00 then 0x40.
        java.util.Arrays.fill(samples, (byte) 0xC0);
        ByteArrayOutputStream wav = new ByteArrayOutputStream();
        // Rate 8000, 8 bits, 2 channels, 2-byte frames, 8000 frames a second, little-endian.
        AudioFormat eightBit = new AudioFormat(AudioFormat.Encoding.PCM_UNSIGNED, 8000, 8, 2, 2, 8000, false);
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(samples), eightBit, 1000), AudioFileFormat.Type.WAVE, wav);
        AtomicBoolean closed = new AtomicBoolean();
        // close() is overridden only to record that the stream passes the call on.
        WaveAudioStream stream = new WaveAudioStream(new ByteArrayInputStream(wav.toByteArray()) {
            @Override
            public void close() throws IOException {
                closed.set(true);
            }
        });

        AudioFormat format = stream.m_6206_();
        assertEquals(8000F, format.getSampleRate());
        assertEquals(16, format.getSampleSizeInBits());
        assertEquals(2, format.getChannels());
        assertFalse(format.isBigEndian());
        int total = 0;
        // 1023 is not a multiple of the 4-byte output frame, yet each buffer must hold whole
        // frames.
        for (ByteBuffer buffer; (buffer = stream.m_7118_(1023)) != null; ) {
            assertTrue(buffer.isDirect());
            assertEquals(0, buffer.remaining() % 4);
            if (total == 0) assertEquals(0x40, buffer.get(1));
            total += buffer.remaining();
        }
        assertEquals(4000, total);
        // A read after the end still gives null.
        assertNull(stream.m_7118_(1024));
        stream.close();
        assertTrue(closed.get());
    }

    @Test
    void refusesInputThatIsNotWave() {
        // The bytes start with OggS, not a RIFF header.
        assertThrows(IOException.class, () -> new WaveAudioStream(new ByteArrayInputStream("OggS not a wave at all".getBytes())));
    }
}
