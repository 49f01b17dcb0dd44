/*
 * Source categories; SourceSanitizer.detect returns one, and DirectStreamAdapter claims input
 * detected as DIRECT_STREAM.
 */
package com.example.musicpillar.audio.source;

public enum MusicSourceType { UNKNOWN, RADIO, LOCAL_FILE, DIRECT_STREAM, SPOTIFY, YOUTUBE_MUSIC, SOUNDCLOUD, YANDEX_MUSIC, LICENSED_PROVIDER }
