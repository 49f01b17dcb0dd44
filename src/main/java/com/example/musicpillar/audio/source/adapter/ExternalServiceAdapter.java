/*
 * Shared behaviour for streaming services whose links are recognised but handed to an external
 * player. A link is claimed when its cleaned, lowercased text contains the subclass's host token.
 * Validation then reports EXTERNAL_PLAYER_REQUIRED, metadata is just the display URL, and stream
 * resolution always fails.
 */
package com.example.musicpillar.audio.source.adapter;

import com.example.musicpillar.audio.source.AudioSourceAdapter;
import com.example.musicpillar.audio.source.AudioStreamInfo;
import com.example.musicpillar.audio.source.SourceStatus;
import com.example.musicpillar.audio.source.TrackMetadata;
import com.example.musicpillar.util.SourceSanitizer;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;

abstract class ExternalServiceAdapter implements AudioSourceAdapter {
    /**
     * Compared against lowercased input, so it must be lowercase to ever match.
     */
    private final String hostToken;
    ExternalServiceAdapter(String hostToken) { this.hostToken = hostToken; }

    @Override
    public boolean canHandle(String input) {
        // This is a substring test, so the token appearing anywhere, including in a query string,
        // claims the input.
        return SourceSanitizer.clean(input, 2048).toLowerCase(Locale.ROOT).contains(hostToken);
    }

    @Override
    public SourceStatus validate(String input) {
        return SourceSanitizer.isSafeSource(input, 2048) && canHandle(input)
                ? SourceStatus.EXTERNAL_PLAYER_REQUIRED
                : SourceStatus.INVALID_URL;
    }

    @Override
    public CompletableFuture<TrackMetadata> resolveMetadata(String input) {
        return CompletableFuture.completedFuture(TrackMetadata.unknown(SourceSanitizer.displayUrl(input)));
    }

    @Override
    public CompletableFuture<AudioStreamInfo> resolvePlayableStream(String input) {
        return CompletableFuture.failedFuture(new UnsupportedOperationException(
                "Official playable stream is required"));
    }

    @Override
    public boolean supportsInGamePlayback() { return false; }
}
