/*
 * Plays files from a music folder under the mod config directory, addressed as
 * local:relative/path. resolve maps the input to a path that must stay inside that root. validate
 * adds the enable flag, regular-file, extension and size checks, and resolvePlayableStream re-runs
 * validate before reporting the file.
 */
package com.example.musicpillar.audio.source.adapter;

import com.example.musicpillar.audio.source.AudioSourceAdapter;
import com.example.musicpillar.audio.source.AudioStreamInfo;
import com.example.musicpillar.audio.source.SourceStatus;
import com.example.musicpillar.audio.source.TrackMetadata;
import com.example.musicpillar.config.ModConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.minecraftforge.fml.loading.FMLPaths;

public final class LocalFileAdapter implements AudioSourceAdapter {
    /**
     * Only OGG and WAV are accepted, so a .mp3 file gets UNSUPPORTED.
     */
    private static final Set<String> ALLOWED = Set.of(".ogg", ".wav");

    public static Path musicRoot() {
        // The root is absolute and normalized, so resolve's startsWith test compares like with
        // like.
        return FMLPaths.CONFIGDIR.get().resolve("musicpillar").resolve("music").toAbsolutePath().normalize();
    }

    @Override public boolean canHandle(String input) { return input != null && input.toLowerCase(Locale.ROOT).startsWith("local:"); }

    /**
     * Any exception from resolve or Files maps to INVALID_URL, while a wrong extension or an
     * oversize file gives UNSUPPORTED instead.
     */
    @Override public SourceStatus validate(String input) {
        try {
            Path file = resolve(input);
            if (!ModConfig.ENABLE_LOCAL_FILES.get() || !Files.isRegularFile(file)) return SourceStatus.INVALID_URL;
            String name = file.getFileName().toString().toLowerCase(Locale.ROOT);
            if (ALLOWED.stream().noneMatch(name::endsWith)) return SourceStatus.UNSUPPORTED;
            // For example, 50 MB allows up to 52,428,800 bytes inclusive.
            long max = ModConfig.MAX_TRACK_SIZE_MB.get() * 1024L * 1024L;
            return Files.size(file) <= max ? SourceStatus.LOCAL_FILE : SourceStatus.UNSUPPORTED;
        } catch (Exception ignored) { return SourceStatus.INVALID_URL; }
    }

    @Override public CompletableFuture<TrackMetadata> resolveMetadata(String input) {
        // This only resolves the path without checking that the file exists; an unsafe path fails
        // the future.
        return CompletableFuture.supplyAsync(() -> {
            Path file = resolve(input);
            return TrackMetadata.unknown(file.getFileName().toString());
        });
    }

    @Override public CompletableFuture<AudioStreamInfo> resolvePlayableStream(String input) {
        return CompletableFuture.supplyAsync(() -> {
            try {
                Path file = resolve(input);
                if (validate(input) != SourceStatus.LOCAL_FILE) throw new IllegalArgumentException("Invalid local file");
                // Files.probeContentType may yield null when the type cannot be determined.
                return new AudioStreamInfo(file.toUri(), Files.probeContentType(file), Files.size(file), true);
            } catch (Exception exception) { throw new IllegalStateException("Cannot inspect local file", exception); }
        });
    }

    @Override public boolean supportsInGamePlayback() { return ModConfig.ENABLE_LOCAL_FILES.get(); }

    private static Path resolve(String input) {
        if (input == null || !input.toLowerCase(Locale.ROOT).startsWith("local:")) throw new IllegalArgumentException("Use local:relative/path.ogg");
        // Backslashes become slashes, so "local:albums\song.ogg" gives "albums/song.ogg".
        String relative = input.substring("local:".length()).replace('\\', '/');
        // Any "..", even inside a name like "a..b.ogg", is rejected, as is a leading slash.
        if (relative.isBlank() || relative.startsWith("/") || relative.contains("..")) throw new IllegalArgumentException("Unsafe local path");
        Path root = musicRoot();
        Path result = root.resolve(relative).normalize();
        // Path.startsWith compares whole name elements, giving a second guard after normalization.
        if (!result.startsWith(root)) throw new IllegalArgumentException("Path escapes music directory");
        return result;
    }
}
