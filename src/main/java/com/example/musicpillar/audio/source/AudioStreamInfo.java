/*
 * Immutable result of stream resolution: URI, media type, byte length (-1 when unknown) and
 * byte-range seeking support.
 */
package com.example.musicpillar.audio.source;

import java.net.URI;

public record AudioStreamInfo(URI uri, String contentType, long contentLength, boolean seekable) {}
