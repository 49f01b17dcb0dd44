/*
 * Wraps one streaming sound channel that plays a pillar's local or remote audio at the pillar's
 * position. open builds a decoder stream on the given I/O executor, then requests a
 * Library.Pool.STREAMING handle and configures it. After that, tick drives the wrapper by
 * following the pillar and refreshing the volume, and so do pause, resume and stop. stopped is
 * terminal: once it is set, pause, resume and stop do nothing.
 */
package com.example.musicpillar.client.audio;

import com.example.musicpillar.audio.source.AudioStreamInfo;
import com.example.musicpillar.block.entity.MusicPillarBlockEntity;
import com.example.musicpillar.config.ModConfig;
import com.mojang.blaze3d.audio.Channel;
import com.mojang.blaze3d.audio.Library;
import com.mojang.blaze3d.audio.OggAudioStream;

import java.io.IOException;
import java.io.InputStream;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.client.Minecraft;
import net.minecraft.client.sounds.AudioStream;
import net.minecraft.client.sounds.ChannelAccess;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

final class PillarAudioChannel {
	private final MusicPillarBlockEntity pillar;
	private final ChannelAccess.ChannelHandle handle;
	private volatile boolean paused;
	private volatile boolean stopped;

	private PillarAudioChannel(MusicPillarBlockEntity pillar, ChannelAccess.ChannelHandle handle) {
		this.pillar = pillar;
		this.handle = handle;
	}

	static CompletableFuture<PillarAudioChannel> open(AudioStreamInfo info, MusicPillarBlockEntity pillar, Executor ioExecutor) {
		return CompletableFuture.supplyAsync(() -> {
					try {
						return createStream(info);
					} catch (IOException | InterruptedException exception) {
						throw new IllegalStateException("Cannot open audio stream", exception);
					}
				}, ioExecutor)
				.thenCompose(stream -> {
					Minecraft mc = Minecraft.m_91087_();
					return mc.m_91106_().f_120349_.f_120224_.m_120128_(Library.Pool.STREAMING)
							.thenApply(handle -> {
								// With no handle, no channel will own the decoded stream, so it is
								// closed here and the future fails.
								if (handle == null) {
									try {
										stream.close();
									} catch (IOException ignored) {
									}
									throw new IllegalStateException("No streaming audio channel is available");
								}
								PillarAudioChannel result = new PillarAudioChannel(pillar, handle);
								handle.m_120154_(channel -> {
									Vec3 pos = Vec3.m_82512_(pillar.m_58899_());
									channel.m_83654_(pos);
									channel.m_83670_(false);
									channel.m_83681_();
									channel.m_83663_(false);
									channel.m_83658_(stream);
									// The starting volume is computed once here; tick refreshes it
									// afterwards.
									channel.m_83666_(result.currentVolume());
									channel.m_83672_();
								});
								return result;
							});
				});
	}

	private static AudioStream createStream(AudioStreamInfo info) throws IOException, InterruptedException {
		InputStream input;
		// file: URIs are read straight from disk. Every other scheme goes through HttpClient with
		// the configured connect and read timeouts.
		if ("file".equalsIgnoreCase(info.uri().getScheme())) {
			input = Files.newInputStream(Path.of(info.uri()));
		} else {
			HttpClient client = HttpClient.newBuilder()
					.connectTimeout(Duration.ofMillis(ModConfig.CONNECT_TIMEOUT_MS.get()))
					.followRedirects(HttpClient.Redirect.NORMAL)
					.build();
			HttpRequest request = HttpRequest.newBuilder(info.uri())
					.timeout(Duration.ofMillis(ModConfig.READ_TIMEOUT_MS.get()))
					.header("User-Agent", "WaveLink/1.0")
					.header("Accept", "audio/mpeg,audio/ogg,audio/wav,application/ogg;q=0.9,*/*;q=0.1")
					.header("Icy-MetaData", "0")
					.GET()
					.build();
			HttpResponse<InputStream> response = client.send(request, HttpResponse.BodyHandlers.ofInputStream());
			// Reject failed responses and anything that ended up outside HTTPS after redirects
			if (response.statusCode() < 200 || response.statusCode() >= 300 || !"https".equalsIgnoreCase(response.uri().getScheme())) {
				response.body().close();
				throw new IOException("Audio server returned HTTP " + response.statusCode());
			}
			input = response.body();
		}
		String type = info.contentType() == null ? "" : info.contentType().toLowerCase(Locale.ROOT);
		String path = info.uri().getPath() == null ? "" : info.uri().getPath().toLowerCase(Locale.ROOT);
		try {
			// The decoder is chosen by content type first, then by path suffix, with Ogg as the
			// fallback. audio/mpeg or a .mp3 path gives MP3, audio/wav or .wav gives WAV, and a
			// null type with a /live path gives Ogg.
			if (type.contains("mpeg") || type.contains("mp3") || path.endsWith(".mp3")) {
				return new Mp3AudioStream(input);
			}
			if (type.contains("wav") || path.endsWith(".wav")) {
				return new WaveAudioStream(input);
			}
			return new OggAudioStream(input);
		} catch (IOException exception) {
			try {
				input.close();
			} catch (IOException ignored) {
			}
			throw exception;
		}
	}

	void tick() {
		// Also stops when the pillar's m_58901_() is true or when its level is no longer the
		// client's current level.
		if (stopped || pillar.m_58901_() || pillar.m_58904_() != Minecraft.m_91087_().f_91073_) {
			stop();
			return;
		}
		handle.m_120154_(channel -> {
			// While paused, or while the channel's m_83680_() is false, the position and volume
			// follow the pillar. Otherwise the wrapper only marks itself stopped and does not call
			// stop().
			if (paused || !channel.m_83680_()) {
				channel.m_83654_(Vec3.m_82512_(pillar.m_58899_()));
				channel.m_83666_(currentVolume());
			} else {
				stopped = true;
			}
		});
	}

	void pause() {
		if (!stopped && !paused) {
			paused = true;
			handle.m_120154_(Channel::m_83677_);
		}
	}

	void resume() {
		if (!stopped && paused) {
			paused = false;
			handle.m_120154_(Channel::m_83678_);
		}
	}

	void stop() {
		if (!stopped) {
			stopped = true;
			handle.m_120154_(Channel::m_83679_);
		}
	}

	boolean isPaused() {
		return paused;
	}

	boolean isStopped() {
		// Also true once the handle's m_120151_() reports it, even if stop() was never called.
		return stopped || handle.m_120151_();
	}

	/**
	 * The volume is the product of distance falloff, directionality and the m_92147_ value for
	 * SoundSource.RECORDS. For example, 0.5 times 0.8 times 0.5 gives 0.2. It is 0 when there is
	 * no local player.
	 */
	private float currentVolume() {
		Minecraft mc = Minecraft.m_91087_();
		if (mc.f_91074_ == null) return 0.0F;
		Vec3 source = Vec3.m_82512_(pillar.m_58899_());
		float spatial = SpatialAudioManager.attenuation(mc.f_91074_.m_20182_(), source, pillar.getVolume(), pillar.getRadius());
		float directional = SpatialAudioManager.directionality(pillar, mc.f_91074_.m_20182_());
		float category = mc.f_91066_.m_92147_(SoundSource.RECORDS);
		return spatial * directional * category;
	}
}
