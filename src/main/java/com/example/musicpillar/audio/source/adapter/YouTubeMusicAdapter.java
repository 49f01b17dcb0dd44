/*
 * Recognises inputs containing music.youtube.com and leaves playback to an external player.
 */
package com.example.musicpillar.audio.source.adapter;

public final class YouTubeMusicAdapter extends ExternalServiceAdapter { public YouTubeMusicAdapter() { super("music.youtube.com"); } }
