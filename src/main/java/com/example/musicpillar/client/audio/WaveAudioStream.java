/*
 * Wraps a WAV input as a game audio stream. The constructor checks the file type and opens a
 * converting stream to 16-bit signed little-endian PCM that keeps the file's rate and channels.
 * Reads then hand out whole frames in direct buffers until the input runs out. The format method
 * reports the converted format, so callers see what the buffers really hold.
 */
package com.example.musicpillar.client.audio;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

import net.minecraft.client.sounds.AudioStream;

/**
 * Reads RIFF/WAVE input as 16-bit signed little-endian PCM. Rate and channel count come from the
 * file's header.
 */
final class WaveAudioStream implements AudioStream {
	private final AudioInputStream pcm;

	WaveAudioStream(InputStream input) throws IOException {
		// Reading the header needs mark and reset to rewind afterwards, which the buffered wrapper
		// supplies, so the same stream can then be opened for samples.
		BufferedInputStream buffered = new BufferedInputStream(input);
		try {
			if (AudioSystem.getAudioFileFormat(buffered).getType() != AudioFileFormat.Type.WAVE) {
				throw new IOException("Not a WAV stream");
			}
			AudioInputStream source = AudioSystem.getAudioInputStream(buffered);
			AudioFormat format = source.getFormat();
			// An encoding with no converter to this format throws IllegalArgumentException, which
			// the catch below reports as an IOException.
			pcm = AudioSystem.getAudioInputStream(new AudioFormat(format.getSampleRate(), 16, format.getChannels(), true, false), source);
		} catch (UnsupportedAudioFileException | IllegalArgumentException exception) {
			throw new IOException("Not a WAV stream", exception);
		}
	}

	@Override
	public AudioFormat m_6206_() {
		return pcm.getFormat();
	}

	@Override
	public ByteBuffer m_7118_(int requestedBytes) throws IOException {
		// Whole frames only, so a read never splits a sample.
		int frame = pcm.getFormat().getFrameSize();
		// With 4-byte frames (16-bit stereo), a request of 4098 becomes 4096 and a request of 2
		// rounds up to 4, so at least one frame is always asked for.
		byte[] bytes = pcm.readNBytes(Math.max(frame, requestedBytes - requestedBytes % frame));
		// An empty read means the input has ended, which the stream reports as null.
		if (bytes.length == 0) return null;
		// Flipping after the copy sets position 0 and the limit to the byte count, so the reader
		// sees exactly the bytes read.
		ByteBuffer direct = ByteBuffer.allocateDirect(bytes.length);
		direct.put(bytes).flip();
		return direct;
	}

	@Override
	public void close() throws IOException {
		pcm.close();
	}
}
