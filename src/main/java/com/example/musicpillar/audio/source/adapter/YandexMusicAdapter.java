/*
 * Recognises Yandex Music links on the .ru or .com domain and leaves playback to an external
 * player. Validation gives EXTERNAL_PLAYER_REQUIRED, metadata holds only the display URL, and
 * stream resolution always fails.
 */
package com.example.musicpillar.audio.source.adapter;

import com.example.musicpillar.audio.source.AudioSourceAdapter;
import com.example.musicpillar.audio.source.AudioStreamInfo;
import com.example.musicpillar.audio.source.SourceStatus;
import com.example.musicpillar.audio.source.TrackMetadata;
import com.example.musicpillar.util.SourceSanitizer;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public final class YandexMusicAdapter implements AudioSourceAdapter {
    @Override public boolean canHandle(String input) {
        // Input is cleaned and lowercased first, so either domain matches in any case and anywhere
        // in the text.
        String value = SourceSanitizer.clean(input, 2048).toLowerCase(Locale.ROOT);
        return value.contains("music.yandex.ru") || value.contains("music.yandex.com");
    }
    @Override public SourceStatus validate(String input) {
        // Both the safety check and a domain match are needed; anything else is INVALID_URL.
        return SourceSanitizer.isSafeSource(input, 2048) && canHandle(input)
                ? SourceStatus.EXTERNAL_PLAYER_REQUIRED
                : SourceStatus.INVALID_URL;
    }
    @Override public CompletableFuture<TrackMetadata> resolveMetadata(String input) {
        return CompletableFuture.completedFuture(TrackMetadata.unknown(SourceSanitizer.displayUrl(input)));
    }
    @Override public CompletableFuture<AudioStreamInfo> resolvePlayableStream(String input) {
        return CompletableFuture.failedFuture(new UnsupportedOperationException(
                "Official playable stream is required"));
    }
    @Override public boolean supportsInGamePlayback() { return false; }
}
