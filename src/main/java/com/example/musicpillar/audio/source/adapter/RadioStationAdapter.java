/*
 * Plays stations known to RadioStationCatalog: every method looks the input up there, and the
 * stream info is built from the station's stream URL. Only validate and supportsInGamePlayback
 * consult the internet-source flag.
 */
package com.example.musicpillar.audio.source.adapter;

import com.example.musicpillar.audio.radio.RadioStation;
import com.example.musicpillar.audio.radio.RadioStationCatalog;
import com.example.musicpillar.audio.source.AudioSourceAdapter;
import com.example.musicpillar.audio.source.AudioStreamInfo;
import com.example.musicpillar.audio.source.SourceStatus;
import com.example.musicpillar.audio.source.TrackMetadata;
import com.example.musicpillar.config.ModConfig;

import java.net.URI;
import java.util.concurrent.CompletableFuture;

public final class RadioStationAdapter implements AudioSourceAdapter {
    @Override public boolean canHandle(String input) {
        // Catalog entries are claimed even while internet sources are disabled; validate then
        // returns INVALID_URL.
        return RadioStationCatalog.findSource(input).isPresent();
    }

    @Override public SourceStatus validate(String input) {
        return ModConfig.ENABLE_INTERNET_SOURCES.get() && RadioStationCatalog.findSource(input).isPresent()
                ? SourceStatus.RADIO : SourceStatus.INVALID_URL;
    }

    @Override public CompletableFuture<TrackMetadata> resolveMetadata(String input) {
        // The station name becomes the title, and an unknown input gives a failed future.
        return RadioStationCatalog.findSource(input)
                .map(station -> CompletableFuture.completedFuture(TrackMetadata.unknown(station.name())))
                .orElseGet(() -> CompletableFuture.failedFuture(new IllegalArgumentException("Unknown radio station")));
    }

    @Override public CompletableFuture<AudioStreamInfo> resolvePlayableStream(String input) {
        RadioStation station = RadioStationCatalog.findSource(input).orElse(null);
        if (station == null) return CompletableFuture.failedFuture(new IllegalArgumentException("Unknown radio station"));
        // Radio streams are reported as MP3 of unknown length (-1) without seeking.
        return CompletableFuture.completedFuture(new AudioStreamInfo(URI.create(station.streamUrl()),
                "audio/mpeg", -1L, false));
    }

    @Override public boolean supportsInGamePlayback() {
        return ModConfig.ENABLE_INTERNET_SOURCES.get();
    }
}
