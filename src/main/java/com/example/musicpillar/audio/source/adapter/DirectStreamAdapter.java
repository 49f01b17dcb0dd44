/*
 * Handles plain HTTPS audio URLs by probing the server before playback. inspect rejects invalid
 * input, or any input while internet sources are disabled, then sends a HEAD request. On a non-2xx
 * answer it falls back to a one-byte ranged GET, and toInfo turns the response into an
 * AudioStreamInfo or throws, failing the future. Limits and flags are read from ModConfig on each
 * call.
 */
package com.example.musicpillar.audio.source.adapter;

import com.example.musicpillar.audio.source.AudioSourceAdapter;
import com.example.musicpillar.audio.source.AudioStreamInfo;
import com.example.musicpillar.audio.source.MusicSourceType;
import com.example.musicpillar.audio.source.SourceStatus;
import com.example.musicpillar.audio.source.TrackMetadata;
import com.example.musicpillar.config.ModConfig;
import com.example.musicpillar.util.SourceSanitizer;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public final class DirectStreamAdapter implements AudioSourceAdapter {
    /**
     * A fresh client per call picks up the current connect timeout; Redirect.NORMAL does not
     * follow a redirect from HTTPS to HTTP.
     */
    private static HttpClient client() {
        return HttpClient.newBuilder().connectTimeout(Duration.ofMillis(ModConfig.CONNECT_TIMEOUT_MS.get()))
                .followRedirects(HttpClient.Redirect.NORMAL).build();
    }
    @Override public boolean canHandle(String input) {
        return SourceSanitizer.detect(input) == MusicSourceType.DIRECT_STREAM;
    }
    /**
     * The internet-source flag is enforced in inspect, not here.
     */
    @Override public SourceStatus validate(String input) {
        return SourceSanitizer.isSafeSource(input, ModConfig.MAX_URL_LENGTH.get()) ? SourceStatus.DIRECT_STREAM : SourceStatus.INVALID_URL;
    }
    /**
     * Malformed input makes URI.create throw, and that exception becomes a failed future.
     */
    @Override public CompletableFuture<TrackMetadata> resolveMetadata(String input) {
        try { return CompletableFuture.completedFuture(TrackMetadata.unknown(fileName(URI.create(input)))); }
        catch (IllegalArgumentException exception) { return CompletableFuture.failedFuture(exception); }
    }
    @Override public CompletableFuture<AudioStreamInfo> resolvePlayableStream(String input) { return inspect(input); }
    /**
     * In-game playback depends only on the direct-streams flag, while fetching also needs
     * ENABLE_INTERNET_SOURCES.
     */
    @Override public boolean supportsInGamePlayback() { return ModConfig.ENABLE_DIRECT_STREAMS.get(); }

    private CompletableFuture<AudioStreamInfo> inspect(String input) {
        if (validate(input) == SourceStatus.INVALID_URL || !ModConfig.ENABLE_INTERNET_SOURCES.get())
            return CompletableFuture.failedFuture(new IllegalArgumentException("Invalid HTTPS source"));
        URI uri = URI.create(input);
        HttpRequest request = HttpRequest.newBuilder(uri).timeout(Duration.ofMillis(ModConfig.READ_TIMEOUT_MS.get()))
                .header("User-Agent", "WaveLink/1.0").method("HEAD", HttpRequest.BodyPublishers.noBody()).build();
        // A HEAD transport failure skips thenCompose, and a 2xx HEAD that toInfo rejects fails
        // without trying the GET.
        return client().sendAsync(request, HttpResponse.BodyHandlers.discarding()).thenCompose(response -> {
            if (response.statusCode() >= 200 && response.statusCode() < 300) return CompletableFuture.completedFuture(toInfo(response));
            // HEAD was not answered with 2xx: retry with a one-byte ranged GET
            HttpRequest probe = HttpRequest.newBuilder(uri).timeout(Duration.ofMillis(ModConfig.READ_TIMEOUT_MS.get()))
                    .header("User-Agent", "WaveLink/1.0").header("Range", "bytes=0-0").GET().build();
            return client().sendAsync(probe, HttpResponse.BodyHandlers.ofInputStream()).thenApply(fallback -> {
                // The body is opened only to be closed, which releases the connection; a failure
                // on close fails the future.
                try (InputStream ignored = fallback.body()) { return toInfo(fallback); } catch (IOException exception) { throw new IllegalStateException("Cannot close audio probe", exception); }
            });
        });
    }

    private static AudioStreamInfo toInfo(HttpResponse<?> response) {
        // The status of the GET fallback arrives unchecked, so a 404 fails here as "HTTP 404".
        if (response.statusCode() < 200 || response.statusCode() >= 300) throw new IllegalStateException("HTTP " + response.statusCode());
        // response.uri() is the URI reached after redirects.
        if (!"https".equalsIgnoreCase(response.uri().getScheme())) throw new IllegalStateException("Redirect left HTTPS");
        // For example, "Audio/MPEG; charset=x" becomes "audio/mpeg", and a missing header gives
        // "".
        String type = response.headers().firstValue("Content-Type").orElse("").split(";", 2)[0].toLowerCase(Locale.ROOT);
        String path = response.uri().getPath() == null ? "" : response.uri().getPath().toLowerCase(Locale.ROOT);
        // A blank or octet-stream type passes only on the final path's extension, e.g.
        // "/Songs/Track.MP3" is accepted.
        var supported = type.equals("audio/mpeg") || type.equals("audio/mp3") || type.equals("audio/ogg")
                || type.equals("audio/vorbis") || type.equals("application/ogg") || type.equals("audio/wav")
                || type.equals("audio/x-wav")
                || (type.isBlank() || type.equals("application/octet-stream")) && (path.endsWith(".mp3") || path.endsWith(".ogg") || path.endsWith(".wav"));
        if (!supported) throw new IllegalStateException("Only direct MP3, OGG and WAV streams are currently supported");
        // A missing Content-Length gives -1, which always passes the size check. The ranged GET's
        // 206 gives the whole file's length after the '/' of Content-Range, or -1 for "*".
        long length = response.statusCode() == 206
                ? response.headers().firstValue("Content-Range").map(range -> range.substring(range.lastIndexOf('/') + 1))
                        .filter(total -> total.matches("\\d+")).map(Long::parseLong).orElse(-1L)
                : response.headers().firstValueAsLong("Content-Length").orElse(-1);
        // For example, 50 MB gives 52,428,800 bytes in long arithmetic, and a length exactly equal
        // to that passes.
        long max = ModConfig.MAX_TRACK_SIZE_MB.get().longValue() * 1024L * 1024L;
        if (length > max) throw new IllegalStateException("Track exceeds configured limit");
        // Seekable only when Accept-Ranges contains "bytes".
        return new AudioStreamInfo(response.uri(), type, length, response.headers().firstValue("Accept-Ranges").orElse("").contains("bytes"));
    }
    /**
     * For example, "/a/song.mp3" gives "song.mp3" and "/dir/" gives ""; an empty path falls back
     * to the host.
     */
    private static String fileName(URI uri) { String path = uri.getPath(); return path == null || path.isBlank() ? uri.getHost() : path.substring(path.lastIndexOf('/') + 1); }
}
