/*
 * Checks that the parser finds the same eleven-character video ID in the usual YouTube link forms
 * and in a bare ID, and that it rejects null, other hosts and too-short IDs. It also checks that
 * the player URL autoplays only when playing.
 */
package com.example.musicpillar.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Optional;

import org.junit.jupiter.api.Test;

class YouTubeVideoParserTest {
    private static final String ID = "dQw4w9WgXcQ";

    @Test
    void findsTheIdInEachLinkFormAndInABareId() {
        // The list includes canonicalUrl's own output, so the parser must accept the links it
        // builds; the padded bare ID requires the input to be trimmed.
        for (String link : new String[]{
                YouTubeVideoParser.canonicalUrl(ID), "https://www.youtube.com/watch?list=x&v=" + ID + "&t=42",
                "https://youtu.be/" + ID + "?si=abc", "https://www.youtube.com/embed/" + ID, "https://youtube.com/shorts/" + ID,
                "https://music.youtube.com/watch?v=" + ID, " " + ID + " "}) {
            assertEquals(Optional.of(ID), YouTubeVideoParser.extractVideoId(link), link);
        }
    }

    @Test
    void rejectsAnythingElse() {
        assertTrue(YouTubeVideoParser.extractVideoId(null).isEmpty());
        assertTrue(YouTubeVideoParser.extractVideoId("https://vimeo.com/watch?v=" + ID).isEmpty());
        // A v parameter too short to be an ID is refused even on the right host.
        assertTrue(YouTubeVideoParser.extractVideoId("https://www.youtube.com/watch?v=short").isEmpty());
    }

    @Test
    void thePlayerPageIsTheStoredUrlAndAutoplaysOnlyWhenPlaying() {
        assertTrue(YouTubeVideoParser.playerUrl(ID, true).startsWith(YouTubeVideoParser.canonicalUrl(ID)));
        assertTrue(YouTubeVideoParser.playerUrl(ID, true).contains("autoplay=1"));
        assertTrue(YouTubeVideoParser.playerUrl(ID, false).contains("autoplay=0"));
    }
}
