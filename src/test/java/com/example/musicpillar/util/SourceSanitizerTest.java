package com.example.musicpillar.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.musicpillar.audio.source.MusicSourceType;

import org.junit.jupiter.api.Test;

class SourceSanitizerTest {
    @Test
    void acceptsPublicHttpsRelativeLocalLicensedAndKnownRadioSources() {
        for (String source : new String[]{"https://stream.example.com/live.mp3", "local:rock/song.ogg", "licensed:track-42",
                "RADIO:UA_HITFM", "https://[2001:db8::1]/a.mp3", "https://172.32.0.1/a.mp3"}) {
            assertTrue(SourceSanitizer.isSafeSource(source, 2048), source);
        }
    }

    @Test
    void rejectsOtherSchemesPrivateHostsCredentialsAndPathsOut() {
        for (String source : new String[]{"http://stream.example.com/a.mp3", "https://localhost/a.mp3", "https://127.0.0.2/a",
                "https://10.1.2.3/a", "https://172.16.5.5/a", "https://192.168.0.1/a", "https://[::1]/a", "https://[fd00::1]/a",
                "https://box.local/a", "https://user:pw@example.com/a", "local:/etc/passwd", "local:../x.ogg", "licensed:a/b",
                "radio:nowhere", "ftp://example.com/a", "   ", "https://example.com/" + "\uD83D\uDE00".repeat(44)}) {
            assertFalse(SourceSanitizer.isSafeSource(source, 64), source);
        }
    }

    @Test
    void storedSourcesLoseSecretsFragmentsAndUserInfo() {
        assertEquals("https://example.com:8443/a.mp3?bitrate=128&format=mp3",
                SourceSanitizer.sanitizeForStorage("https://me:pw@example.com:8443/a.mp3?access_token=x&bitrate=128&SIG=y&format=mp3&key=z&api_key=w#t=1"));
        assertEquals("radio:ua_hitfm", SourceSanitizer.sanitizeForStorage("Radio:UA_HITFM"));
        assertEquals("licensed:<provider-source>", SourceSanitizer.sanitizeForStorage("licensed:secret-id"));
        assertEquals("", SourceSanitizer.sanitizeForStorage("radio:nowhere"));
        assertEquals("<invalid-source>", SourceSanitizer.redactForLog("radio:nowhere"));
        assertEquals("ab", SourceSanitizer.clean(" a\u0007b ", 10));
    }

    @Test
    void detectsEachSourceType() {
        assertEquals(MusicSourceType.RADIO, SourceSanitizer.detect("radio:ru_mayak"));
        assertEquals(MusicSourceType.LOCAL_FILE, SourceSanitizer.detect("local:a.ogg"));
        assertEquals(MusicSourceType.LICENSED_PROVIDER, SourceSanitizer.detect("licensed:x"));
        assertEquals(MusicSourceType.SPOTIFY, SourceSanitizer.detect("https://open.spotify.com/track/1"));
        assertEquals(MusicSourceType.YOUTUBE_MUSIC, SourceSanitizer.detect("https://music.youtube.com/watch?v=1"));
        assertEquals(MusicSourceType.SOUNDCLOUD, SourceSanitizer.detect("https://soundcloud.com/a/b"));
        assertEquals(MusicSourceType.YANDEX_MUSIC, SourceSanitizer.detect("https://music.yandex.com/album/1"));
        assertEquals(MusicSourceType.DIRECT_STREAM, SourceSanitizer.detect("https://example.com/a.mp3"));
        assertEquals(MusicSourceType.UNKNOWN, SourceSanitizer.detect("radio:nowhere"));
    }
}
