/*
 * Provider that always reports availability and answers with already-completed futures holding
 * fixed values, whatever the track id.
 */
package com.example.musicpillar.audio.provider;

import com.example.musicpillar.audio.source.AudioStreamInfo;
import com.example.musicpillar.audio.source.TrackMetadata;

import java.net.URI;
import java.util.concurrent.CompletableFuture;

public final class MockLicensedAudioProvider implements LicensedAudioProvider {
    @Override public boolean isAvailable() { return true; }

    @Override
    public CompletableFuture<TrackMetadata> getMetadata(String trackId) {
        // Every id gets the same metadata, since trackId is never read, and no asynchronous work
        // takes place.
        return CompletableFuture.completedFuture(new TrackMetadata(
                "Licensed test track", "WaveLink", "Diagnostics", 5000L, ""
        ));
    }

    @Override
    public CompletableFuture<AudioStreamInfo> getPlayableStream(String trackId) {
        // The host uses the reserved .invalid domain, so this URI cannot resolve to a real server.
        return CompletableFuture.completedFuture(new AudioStreamInfo(
                URI.create("https://example.invalid/licensed-test.ogg"),
                "audio/ogg",
                0L,
                false
        ));
    }
}
