/*
 * Delegates every operation to an injected LicensedAudioProvider for inputs prefixed "licensed:",
 * gating validation and in-game playback on the provider's availability.
 */
package com.example.musicpillar.audio.source.adapter;

import com.example.musicpillar.audio.provider.LicensedAudioProvider;
import com.example.musicpillar.audio.source.AudioSourceAdapter;
import com.example.musicpillar.audio.source.AudioStreamInfo;
import com.example.musicpillar.audio.source.SourceStatus;
import com.example.musicpillar.audio.source.TrackMetadata;

import java.util.concurrent.CompletableFuture;

public final class LicensedProviderAdapter implements AudioSourceAdapter {
    private final LicensedAudioProvider provider;

    public LicensedProviderAdapter(LicensedAudioProvider provider) {
        this.provider = provider;
    }

    @Override
    public boolean canHandle(String rawSource) {
        // The prefix check is case-sensitive, unlike the local: check, and null is rejected.
        return rawSource != null && rawSource.startsWith("licensed:");
    }

    @Override
    public SourceStatus validate(String rawSource) {
        // An unavailable provider reports UNSUPPORTED even for a well-formed licensed: input.
        return provider.isAvailable() && canHandle(rawSource) ? SourceStatus.VALID : SourceStatus.UNSUPPORTED;
    }

    @Override
    public CompletableFuture<TrackMetadata> resolveMetadata(String rawSource) {
        // The raw string, prefix included, is passed to the provider unchanged.
        return provider.getMetadata(rawSource);
    }

    @Override
    public CompletableFuture<AudioStreamInfo> resolvePlayableStream(String rawSource) {
        return provider.getPlayableStream(rawSource);
    }

    @Override
    public boolean supportsInGamePlayback() {
        return provider.isAvailable();
    }
}
