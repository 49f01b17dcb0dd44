/*
 * Declares the mod's common settings as a Forge config spec, built once in the static initializer.
 * A single builder chain defines every entry under the "musicpillar" section and then produces
 * SPEC. Each public field is the typed handle returned for one entry, and callers read the current
 * value through it. Boolean entries carry only a default, while numeric entries carry a default
 * plus an inclusive minimum and maximum.
 */
package com.example.musicpillar.config;

import net.minecraftforge.common.ForgeConfigSpec;

/** Common configuration. Every timeout and quota is finite. */
public final class ModConfig
{
    /**
     * Built last from the same builder, so it describes every entry defined above it, and the
     * individual value handles belong to this spec.
     */
    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec.BooleanValue ENABLE_INTERNET_SOURCES;
    public static final ForgeConfigSpec.BooleanValue ENABLE_DIRECT_STREAMS;
    public static final ForgeConfigSpec.BooleanValue ENABLE_LOCAL_FILES;
    public static final ForgeConfigSpec.IntValue MAX_URL_LENGTH;
    public static final ForgeConfigSpec.IntValue CONNECT_TIMEOUT_MS;
    public static final ForgeConfigSpec.IntValue READ_TIMEOUT_MS;
    public static final ForgeConfigSpec.IntValue MAX_BUFFER_SIZE_MB;
    public static final ForgeConfigSpec.IntValue MAX_TRACK_SIZE_MB;
    public static final ForgeConfigSpec.DoubleValue DEFAULT_VOLUME;
    public static final ForgeConfigSpec.DoubleValue DEFAULT_RADIUS;
    public static final ForgeConfigSpec.DoubleValue MAX_RADIUS;
    public static final ForgeConfigSpec.IntValue MAX_SIMULTANEOUS_PILLARS;
    public static final ForgeConfigSpec.BooleanValue ALLOW_STEREO_PAN;
    public static final ForgeConfigSpec.DoubleValue STEREO_PAN_STRENGTH;
    public static final ForgeConfigSpec.BooleanValue ENABLE_OCCLUSION;
    public static final ForgeConfigSpec.BooleanValue REQUIRE_OWNER_PERMISSION;
    public static final ForgeConfigSpec.BooleanValue REDSTONE_DISABLES_PILLAR;
    public static final ForgeConfigSpec.BooleanValue DEBUG_LOGGING;
    public static final ForgeConfigSpec.BooleanValue OPEN_EXTERNAL_LINKS;
    public static final ForgeConfigSpec.BooleanValue ALLOW_METADATA_REQUESTS;
    public static final ForgeConfigSpec.IntValue CACHE_METADATA_SECONDS;

    static
    {
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
        // Every key defined before the matching pop at the end is nested under the "musicpillar"
        // section; an entry defined after pop would sit at the top level instead.
        b.push("musicpillar");
        ENABLE_INTERNET_SOURCES = b.comment("Allow client-side internet source resolution.").define("enableInternetSources", true);
        ENABLE_DIRECT_STREAMS = b.comment("Allow direct HTTPS audio streams.").define("enableDirectStreams", true);
        ENABLE_LOCAL_FILES = b.comment("Allow files below config/musicpillar/music only.").define("enableLocalFiles", true);
        // defineInRange takes default, minimum and maximum in that order: 2048 characters here,
        // never below 64 or above 8192.
        MAX_URL_LENGTH = b.comment("Maximum submitted source length.").defineInRange("maxUrlLength", 2048, 64, 8192);
        // Both HTTP timeouts are in milliseconds: connect allows 0.5 to 30 seconds with a default
        // of 5, and read allows 1 to 60 seconds with a default of 10.
        CONNECT_TIMEOUT_MS = b.comment("Client HTTP connection timeout.").defineInRange("connectTimeoutMs", 5000, 500, 30000);
        READ_TIMEOUT_MS = b.comment("Client HTTP read timeout.").defineInRange("readTimeoutMs", 10000, 1000, 60000);
        // Both sizes are in megabytes; the buffer cap tops out at 64, while a single local track
        // may be allowed up to 2048.
        MAX_BUFFER_SIZE_MB = b.comment("Maximum streaming buffer size.").defineInRange("maxBufferSizeMb", 8, 1, 64);
        MAX_TRACK_SIZE_MB = b.comment("Maximum accepted local track size.").defineInRange("maxTrackSizeMb", 128, 1, 2048);
        DEFAULT_VOLUME = b.comment("Default linear volume.").defineInRange("defaultVolume", 0.75D, 0.0D, 1.0D);
        DEFAULT_RADIUS = b.comment("Default audible radius in blocks.").defineInRange("defaultRadius", 24.0D, 1.0D, 128.0D);
        // Range-checked independently of defaultRadius, so a file may set defaultRadius 24 with
        // maxRadius 16; nothing here reconciles the two.
        MAX_RADIUS = b.comment("Server-authoritative maximum radius.").defineInRange("maxRadius", 64.0D, 1.0D, 256.0D);
        MAX_SIMULTANEOUS_PILLARS = b.comment("Maximum concurrent audible pillars per client.").defineInRange("maxSimultaneousPillars", 8, 1, 32);
        ALLOW_STEREO_PAN = b.comment("Enable approximate stereo panning (not HRTF).").define("allowStereoPan", true);
        STEREO_PAN_STRENGTH = b.comment("Stereo pan multiplier.").defineInRange("stereoPanStrength", 0.65D, 0.0D, 1.0D);
        ENABLE_OCCLUSION = b.comment("Reduce volume when blocks occlude the pillar.").define("enableOcclusion", false);
        REQUIRE_OWNER_PERMISSION = b.comment("Restrict private pillar changes to their owner.").define("requireOwnerPermission", true);
        REDSTONE_DISABLES_PILLAR = b.comment("Pause powered pillars.").define("redstoneDisablesPillar", true);
        DEBUG_LOGGING = b.comment("Enable sanitized debug logging.").define("debugLogging", false);
        OPEN_EXTERNAL_LINKS = b.comment("Allow the official-site button.").define("openExternalLinks", true);
        ALLOW_METADATA_REQUESTS = b.comment("Allow asynchronous client metadata requests.").define("allowMetadataRequests", true);
        // Lifetime in seconds, from 0 up to 86400 (24 × 60 × 60, one day); the default keeps
        // metadata for 300 seconds, five minutes.
        CACHE_METADATA_SECONDS = b.comment("Metadata cache lifetime.").defineInRange("cacheMetadataSeconds", 300, 0, 86400);
        b.pop();
        // Must come after every define and after the pop; entries added to the builder later would
        // not be part of SPEC.
        SPEC = b.build();
    }

    /**
     * The class has only static members, so it is never instantiated.
     */
    private ModConfig()
    {
    }
}
