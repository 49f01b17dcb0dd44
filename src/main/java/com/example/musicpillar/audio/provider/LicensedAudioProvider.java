/*
 * Contract for a source that reports whether it can serve tracks and asynchronously resolves a
 * track id into metadata and a playable stream.
 */
package com.example.musicpillar.audio.provider;

import com.example.musicpillar.audio.source.AudioStreamInfo;
import com.example.musicpillar.audio.source.TrackMetadata;

import java.util.concurrent.CompletableFuture;

public interface LicensedAudioProvider {
    boolean isAvailable();
    CompletableFuture<TrackMetadata> getMetadata(String trackId);
    CompletableFuture<AudioStreamInfo> getPlayableStream(String trackId);
}
