/*
 * Immutable record pairing a source type with an identifier string and a display URL string.
 */
package com.example.musicpillar.audio.source;

public record MusicSource(MusicSourceType type, String identifier, String sanitizedDisplayUrl) {}
