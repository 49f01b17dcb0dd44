/*
 * Recognises inputs containing soundcloud.com and leaves playback to an external player.
 */
package com.example.musicpillar.audio.source.adapter;

public final class SoundCloudAdapter extends ExternalServiceAdapter { public SoundCloudAdapter() { super("soundcloud.com"); } }
