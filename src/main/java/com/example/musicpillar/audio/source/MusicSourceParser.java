/*
 * Picks the handler for a raw source string from a fixed, ordered adapter list. The first adapter
 * whose canHandle accepts the input wins, and input that no adapter claims yields an empty
 * Optional.
 */
package com.example.musicpillar.audio.source;

import com.example.musicpillar.audio.source.adapter.DirectStreamAdapter;
import com.example.musicpillar.audio.source.adapter.LocalFileAdapter;
import com.example.musicpillar.audio.source.adapter.RadioStationAdapter;
import com.example.musicpillar.audio.source.adapter.SoundCloudAdapter;
import com.example.musicpillar.audio.source.adapter.SpotifyAdapter;
import com.example.musicpillar.audio.source.adapter.YandexMusicAdapter;
import com.example.musicpillar.audio.source.adapter.YouTubeMusicAdapter;

import java.util.List;
import java.util.Optional;

public final class MusicSourceParser {
    /**
     * Order decides ties: radio and local: inputs are tried before the host-token services, with
     * DirectStreamAdapter last.
     */
    private static final List<AudioSourceAdapter> ADAPTERS = List.of(
            new RadioStationAdapter(), new LocalFileAdapter(), new SpotifyAdapter(),
            new YouTubeMusicAdapter(), new SoundCloudAdapter(), new YandexMusicAdapter(), new DirectStreamAdapter());
    private MusicSourceParser() {}

    public static Optional<AudioSourceAdapter> adapterFor(String input) {
        return ADAPTERS.stream().filter(adapter -> adapter.canHandle(input)).findFirst();
    }

    /**
     * List.of is unmodifiable, so callers cannot alter the registry.
     */
    public static List<AudioSourceAdapter> adapters() {
        return ADAPTERS;
    }
}
