/*
 * Immutable track details; unknown() fills only the title, leaving empty strings and a zero
 * duration.
 */
package com.example.musicpillar.audio.source;

public record TrackMetadata(String title, String artist, String album, long durationMs, String artworkUrl) {
    public static TrackMetadata unknown(String title) {
        return new TrackMetadata(title, "", "", 0L, "");
    }
}
