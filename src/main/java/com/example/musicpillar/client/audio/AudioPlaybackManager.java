/*
 * Client singleton that handles one pillar stream at a time in two steps. First, prepare resolves
 * a source's metadata and playable stream off-thread. Then toggle either opens a
 * PillarAudioChannel from the prepared stream or pauses and resumes the open one. A generation
 * counter, bumped by prepare and by both stop methods, lets late asynchronous results see that
 * they were superseded and discard themselves. tick must be called regularly to drive the channel
 * and to notice when it ends.
 */
package com.example.musicpillar.client.audio;

import com.example.musicpillar.MusicPillarMod;
import com.example.musicpillar.audio.source.AudioSourceAdapter;
import com.example.musicpillar.audio.source.AudioStreamInfo;
import com.example.musicpillar.audio.source.MusicSourceParser;
import com.example.musicpillar.audio.source.PlaybackState;
import com.example.musicpillar.audio.source.TrackMetadata;
import com.example.musicpillar.block.entity.MusicPillarBlockEntity;
import com.example.musicpillar.config.ModConfig;
import com.example.musicpillar.util.SourceSanitizer;

import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class AudioPlaybackManager implements AutoCloseable {
	public static final AudioPlaybackManager INSTANCE = new AudioPlaybackManager();
	/**
	 * The two worker threads are daemons, so pending audio work does not keep the JVM alive.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(2, r -> {
		Thread t = new Thread(r, "MusicPillar-Audio");
		t.setDaemon(true);
		return t;
	});
	/**
	 * Holds the latest prepare or channel-open future, so that a new request or a stop can cancel
	 * it.
	 */
	private final AtomicReference<CompletableFuture<?>> pending = new AtomicReference<>();
	private final MetadataCache metadataCache = new MetadataCache();
	private final AudioBufferManager buffers = new AudioBufferManager(64 * 1024 * 1024);
	private volatile PlaybackState state = PlaybackState.IDLE;
	private volatile String preparedSource = "";
	private volatile AudioStreamInfo preparedStream;
	private volatile PillarAudioChannel channel;
	private long generation;

	private AudioPlaybackManager() {
	}

	public PlaybackState state() {
		return state;
	}

	public synchronized CompletableFuture<TrackMetadata> prepare(String source) {
		// cancelPending runs before the generation bump, so a cancelled earlier request's failure
		// handler can still set ERROR. The state assignments below then overwrite it.
		cancelPending();
		stopChannel();
		long requestGeneration = ++generation;
		preparedSource = "";
		preparedStream = null;
		AudioSourceAdapter adapter = MusicSourceParser.adapterFor(source).orElse(null);
		if (adapter == null) {
			state = PlaybackState.UNSUPPORTED;
			return CompletableFuture.failedFuture(new IllegalArgumentException("Unsupported source"));
		}
		if (!adapter.supportsInGamePlayback()) {
			state = PlaybackState.EXTERNAL_PLAYER_REQUIRED;
			// For these sources only the metadata is resolved. The future is not stored in
			// pending, and no stream is prepared.
			return adapter.resolveMetadata(source);
		}
		state = PlaybackState.CONNECTING;
		Duration lifetime = Duration.ofSeconds(ModConfig.CACHE_METADATA_SECONDS.get());
		// Metadata is cached under the display form of the URL. A fresh hit skips resolveMetadata,
		// but resolvePlayableStream still runs every time.
		CompletableFuture<TrackMetadata> metadata = metadataCache.get(SourceSanitizer.displayUrl(source), lifetime)
				.map(CompletableFuture::completedFuture)
				.orElseGet(() -> adapter.resolveMetadata(source));
		CompletableFuture<TrackMetadata> future = metadata.thenCombineAsync(adapter.resolvePlayableStream(source), (track, stream) -> {
			synchronized (this) {
				// Throwing here fails this future instead of overwriting a newer request's
				// prepared stream.
				if (requestGeneration != generation) throw new IllegalStateException("Superseded audio request");
				metadataCache.put(SourceSanitizer.displayUrl(source), track);
				preparedSource = source;
				preparedStream = stream;
				state = PlaybackState.READY;
				return track;
			}
		}, executor);
		pending.set(future);
		future.exceptionally(error -> {
			if (requestGeneration == generation) state = PlaybackState.ERROR;
			MusicPillarMod.LOGGER.warn("Audio preparation failed for {}: {}", SourceSanitizer.redactForLog(source), error.getClass().getSimpleName());
			return null;
		});
		return future;
	}

	public synchronized void toggle(MusicPillarBlockEntity pillar) {
		if (channel != null && !channel.isStopped()) {
			if (channel.isPaused()) {
				channel.resume();
				state = PlaybackState.PLAYING;
			} else {
				channel.pause();
				state = PlaybackState.PAUSED;
			}
			return;
		}
		if (preparedStream == null || preparedSource.isBlank()) {
			state = PlaybackState.ERROR;
			return;
		}
		state = PlaybackState.CONNECTING;
		// The generation is captured without being incremented. Any prepare or stop that happens
		// before the channel opens makes the opened channel stop itself.
		long requestGeneration = generation;
		var opening = PillarAudioChannel.open(preparedStream, pillar, executor);
		pending.set(opening);
		opening.thenAccept(opened -> {
					synchronized (this) {
						if (requestGeneration != generation) {
							opened.stop();
							return;
						}
						channel = opened;
						state = PlaybackState.PLAYING;
					}
				})
				.exceptionally(error -> {
					state = PlaybackState.ERROR;
					MusicPillarMod.LOGGER.warn("Audio decoder failed for {}: {}", SourceSanitizer.redactForLog(preparedSource), error.getClass().getSimpleName());
					return null;
				});
	}

	public synchronized void tick() {
		if (channel == null) return;
		channel.tick();
		// If a channel ends while paused, the state stays PAUSED, because only PLAYING becomes
		// STOPPED.
		if (channel.isStopped()) {
			channel = null;
			if (state == PlaybackState.PLAYING) state = PlaybackState.STOPPED;
		}
	}

	public void playDiagnostic(MusicPillarBlockEntity pillar) {
		SpatialAudioManager.playDiagnostic(pillar);
	}

	public synchronized void stopPlayback() {
		// Bumping first stops a cancelled prepare's handler from setting ERROR. STOPPED is
		// assigned last in any case.
		generation++;
		cancelPending();
		stopChannel();
		state = PlaybackState.STOPPED;
	}

	public synchronized void stop() {
		generation++;
		cancelPending();
		stopChannel();
		SpatialAudioManager.stopAll();
		state = PlaybackState.STOPPED;
		// Unlike stopPlayback, stop also stops every SpatialAudioManager sound and releases the
		// buffer manager's buffer.
		buffers.close();
	}

	private void stopChannel() {
		PillarAudioChannel old = channel;
		channel = null;
		if (old != null) old.stop();
	}

	private void cancelPending() {
		CompletableFuture<?> old = pending.getAndSet(null);
		if (old != null) old.cancel(true);
	}

	@Override
	public void close() {
		stop();
		metadataCache.clear();
		// After shutdownNow, the executor accepts no new tasks.
		executor.shutdownNow();
	}
}
