/*
 * Hands out one reusable direct ByteBuffer that grows on demand up to a fixed ceiling. Every
 * caller of acquire gets the same instance.
 */
package com.example.musicpillar.client.audio;

import java.nio.ByteBuffer;

public final class AudioBufferManager implements AutoCloseable {
    private final int maximumBytes;
    private ByteBuffer buffer;

    public AudioBufferManager(int maximumBytes) {
        if (maximumBytes < 1024) throw new IllegalArgumentException("Buffer limit is too small");
        this.maximumBytes = maximumBytes;
        // Starts at the lesser of the ceiling and 64 KiB, for example 65536 bytes for a 64 MiB
        // ceiling.
        this.buffer = ByteBuffer.allocateDirect(Math.min(maximumBytes, 64 * 1024));
    }

    public synchronized ByteBuffer acquire(int requiredBytes) {
        if (requiredBytes < 0 || requiredBytes > maximumBytes) throw new IllegalArgumentException("Audio buffer limit exceeded");
        // Grows to exactly the requested size. This also reallocates after close() has cleared the
        // field.
        if (buffer == null || buffer.capacity() < requiredBytes) buffer = ByteBuffer.allocateDirect(requiredBytes);
        buffer.clear();
        buffer.limit(requiredBytes);
        return buffer;
    }

    @Override
    public synchronized void close() {
        buffer = null;
    }
}
