/*
 * Recognises inputs containing open.spotify.com and leaves playback to an external player.
 */
package com.example.musicpillar.audio.source.adapter;

public final class SpotifyAdapter extends ExternalServiceAdapter { public SpotifyAdapter() { super("open.spotify.com"); } }
