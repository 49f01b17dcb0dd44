/*
 * Player lifecycle states, from IDLE through CONNECTING and PLAYING to STOPPED, ERROR or
 * UNSUPPORTED.
 */
package com.example.musicpillar.audio.source;

public enum PlaybackState { IDLE, CONNECTING, READY, PLAYING, PAUSED, STOPPED, ERROR, EXTERNAL_PLAYER_REQUIRED, UNSUPPORTED }
