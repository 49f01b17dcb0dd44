/*
 * Contract for each music source handler: claim an input, check it, report whether in-game
 * playback is allowed, and resolve metadata and a playable stream asynchronously.
 */
package com.example.musicpillar.audio.source;

import java.util.concurrent.CompletableFuture;

public interface AudioSourceAdapter {
    boolean canHandle(String rawSource);
    SourceStatus validate(String rawSource);
    CompletableFuture<TrackMetadata> resolveMetadata(String rawSource);
    CompletableFuture<AudioStreamInfo> resolvePlayableStream(String rawSource);
    boolean supportsInGamePlayback();
}
