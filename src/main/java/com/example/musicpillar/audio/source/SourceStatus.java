/*
 * Codes returned by adapter validate methods, plus the connection, playback and failure states a
 * source can be reported in.
 */
package com.example.musicpillar.audio.source;

public enum SourceStatus {
    UNKNOWN, VALID, INVALID_URL, RADIO, LOCAL_FILE, DIRECT_STREAM,
    SPOTIFY, YOUTUBE_MUSIC, SOUNDCLOUD, YANDEX_MUSIC, CONNECTING, CONNECTED,
    PLAYING, PAUSED, STOPPED, EXTERNAL_PLAYER_REQUIRED, UNSUPPORTED,
    NETWORK_ERROR, DECODER_ERROR, PERMISSION_DENIED
}
