/*
 * Adapts an MP3 input stream to AudioStream by decoding frames with the JLayer decoder into 16-bit
 * signed little-endian PCM. The constructor decodes the first frame up front to learn the sample
 * rate and channel count, and it keeps that frame's bytes until the first read. Each read then
 * decodes whole frames until the request is met or the input runs out.
 */
package com.example.musicpillar.client.audio;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.sound.sampled.AudioFormat;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.BitstreamException;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.DecoderException;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

import net.minecraft.client.sounds.AudioStream;

final class Mp3AudioStream implements AudioStream {
	private final Bitstream bitstream;
	private final Decoder decoder = new Decoder();
	private final AudioFormat format;
	private byte[] firstFrame;
	private boolean ended;
	private SampleBuffer lastOutput;

	Mp3AudioStream(InputStream input) throws IOException {
		this.bitstream = new Bitstream(input);
		this.firstFrame = decodeFrame();
		if (this.firstFrame == null) {
			close();
			throw new IOException("MP3 stream contains no audio frames");
		}
		// The format comes from the first frame only; later frames do not change it.
		format = new AudioFormat(lastOutput.getSampleFrequency(), 16, lastOutput.getChannelCount(), true, false);
	}

	@Override
	public AudioFormat m_6206_() {
		return format;
	}

	@Override
	public ByteBuffer m_7118_(int requestedBytes) throws IOException {
		// Null signals end of stream once the input is exhausted and the held first frame has been
		// handed out.
		if (ended && firstFrame == null) return null;
		ByteArrayOutputStream pcm = new ByteArrayOutputStream(Math.max(4096, requestedBytes));
		if (firstFrame != null) {
			pcm.writeBytes(firstFrame);
			firstFrame = null;
		}
		// Only whole frames are appended, so a result can exceed the request. For example, with
		// 4608-byte frames and 8192 bytes requested, two frames give 9216 bytes.
		while (pcm.size() < requestedBytes && !ended) {
			byte[] frame = decodeFrame();
			if (frame == null) ended = true;
			else pcm.writeBytes(frame);
		}
		if (pcm.size() == 0) return null;
		byte[] bytes = pcm.toByteArray();
		ByteBuffer direct = ByteBuffer.allocateDirect(bytes.length);
		direct.put(bytes).flip();
		return direct;
	}

	private byte[] decodeFrame() throws IOException {
		Header header;
		try {
			header = bitstream.readFrame();
		} catch (BitstreamException ex) {
			throw new IOException("Invalid MP3 frame", ex);
		}
		if (header == null) return null;
		try {
			SampleBuffer output = (SampleBuffer) decoder.decodeFrame(header, bitstream);
			lastOutput = output;
			short[] samples = output.getBuffer();
			int length = output.getBufferLength();
			// 16-bit little-endian PCM
			ByteBuffer bytes = ByteBuffer.allocate(length * 2).order(ByteOrder.LITTLE_ENDIAN);
			for (int i = 0; i < length; i++) bytes.putShort(samples[i]);
			return bytes.array();
		} catch (DecoderException ex) {
			throw new IOException("Cannot decode MP3 frame", ex);
		} finally {
			// Called after every frame that was read, whether decoding succeeded or failed.
			bitstream.closeFrame();
		}
	}

	@Override
	public void close() throws IOException {
		try {
			bitstream.close();
		} catch (BitstreamException ex) {
			throw new IOException("Cannot close MP3 stream", ex);
		}
	}
}
