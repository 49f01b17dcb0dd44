/*
 * Thread-safe map from a key to track metadata stamped with its insertion time. Entries expire
 * lazily when they are read.
 */
package com.example.musicpillar.client.audio;

import com.example.musicpillar.audio.source.TrackMetadata;

import java.time.Duration;
import java.time.Instant;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public final class MetadataCache {
    private record Entry(TrackMetadata metadata, Instant created) {}
    private final Map<String, Entry> values = new ConcurrentHashMap<>();

    public Optional<TrackMetadata> get(String key, Duration lifetime) {
        Entry e = values.get(key);
        // An entry is expired when its creation time plus the lifetime is before now. For example,
        // with a 300 s lifetime, an entry stored at time t is gone after t + 300 s, and it is
        // removed on that read.
        if (e == null || e.created.plus(lifetime).isBefore(Instant.now())) { values.remove(key); return Optional.empty(); }
        return Optional.of(e.metadata);
    }

    public void put(String key, TrackMetadata metadata) { values.put(key, new Entry(metadata, Instant.now())); }
    public void clear() { values.clear(); }
}
