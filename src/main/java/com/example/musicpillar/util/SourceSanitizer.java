/*
 * Checks, normalizes and classifies music source strings so they can be accepted, stored or
 * logged. Every public entry point first passes its input through clean, then branches on the
 * radio:, local: and licensed: prefixes before treating the rest as a URI. sanitizeForStorage
 * rebuilds URLs from scheme, host, port, path and a filtered query, and displayUrl and
 * redactForLog reuse its result.
 */
package com.example.musicpillar.util;

import com.example.musicpillar.audio.radio.RadioStation;
import com.example.musicpillar.audio.radio.RadioStationCatalog;
import com.example.musicpillar.audio.source.MusicSourceType;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.Locale;
import java.util.stream.Collectors;

/** Central URL/source sanitizer. Strips secret-looking query parameters before sources are stored, logged or shown. */
public final class SourceSanitizer {
    private SourceSanitizer(){}

    /**
     * Trims, drops control characters and keeps at most max code points, so a result holding
     * characters outside the Basic Multilingual Plane can exceed max chars.
     */
    public static String clean(String input, int max) {
        if (input == null) return "";
        StringBuilder out = new StringBuilder(Math.min(input.length(), max));
        input.trim().codePoints()
                .filter(cp -> !Character.isISOControl(cp))
                .limit(max).forEach(out::appendCodePoint);
        return out.toString();
    }

    public static boolean isSafeSource(String input, int max) {
        String value = clean(input, max);
        // The length test catches that case: with max 3, three emoji pass clean but give length 6,
        // so the source is rejected.
        if (value.isBlank() || value.length() > max) return false;
        // Any "..", in a URL or a prefixed source, is rejected before the prefix checks run.
        if (value.contains("..")) return false;
        if (value.toLowerCase(Locale.ROOT).startsWith("radio:")) return RadioStationCatalog.findSource(value).isPresent();
        // "local:" is 6 chars, so a name is required and must not start with a slash:
        // "local:song.mp3" passes, "local:/etc/x" fails.
        if (value.toLowerCase(Locale.ROOT).startsWith("local:")) return value.length() > 6 && !value.substring(6).startsWith("/");
        // "licensed:" is 9 chars; the id must be non-empty and contain neither kind of slash.
        if (value.toLowerCase(Locale.ROOT).startsWith("licensed:")) return value.length() > 9 && value.indexOf('/') < 0 && value.indexOf('\\') < 0;
        try {
            URI uri = new URI(value);
            // Only https URLs with a host, no user info and a host that isn't in a private range
            // are accepted.
            return "https".equalsIgnoreCase(uri.getScheme()) && uri.getHost() != null && uri.getUserInfo() == null
                    && !isObviouslyPrivate(uri.getHost());
        } catch (URISyntaxException ignored) {
            return false;
        }
    }

    public static String displayUrl(String input) {
        return sanitizeForStorage(input);
    }

    public static String sanitizeForStorage(String input) {
        String value = clean(input, 2048);
        String lower = value.toLowerCase(Locale.ROOT);
        if (lower.startsWith("radio:")) return RadioStationCatalog.findSource(value).map(RadioStation::sourceId).orElse("");
        if (lower.startsWith("local:")) return value;
        // Licensed ids are replaced by a fixed placeholder, so the id itself is not kept.
        if (lower.startsWith("licensed:")) return "licensed:<provider-source>";
        try {
            URI u = new URI(value);
            // A value with no scheme is returned as cleaned, with no query filtering.
            if (u.getScheme() == null) return value;
            // A scheme without a host, as in "mailto:x", yields an empty result.
            if (u.getHost() == null) return "";
            String query = u.getRawQuery();
            // Parameters are kept in order: "a=1&token=x&b=2" becomes "a=1&b=2"; if all are
            // removed, no '?' is appended.
            if (query != null) query = Arrays.stream(query.split("&")).filter(SourceSanitizer::isSafeQueryParameter).collect(Collectors.joining("&"));
            // Rebuilding from parts drops user info and any fragment.
            StringBuilder out = new StringBuilder(u.getScheme()).append("://").append(u.getHost());
            if (u.getPort() >= 0) out.append(':').append(u.getPort());
            String path = u.getRawPath();
            if (path != null && !path.isBlank()) out.append(path);
            if (query != null && !query.isBlank()) out.append('?').append(query);
            return out.toString();
        } catch (URISyntaxException ignored) {
            return "";
        }
    }

    private static boolean isSafeQueryParameter(String parameter) {
        // Only the name before the first '=' is tested. "sig" must match exactly and "key" as the
        // whole name or its last word (api_key, access-key, apikey); the other words are matched
        // anywhere in the name.
        String name = parameter.split("=", 2)[0].toLowerCase(Locale.ROOT);
        return !name.contains("token") && !name.contains("auth") && !name.contains("signature")
                && !name.equals("sig") && !name.contains("secret") && !name.contains("password")
                && !name.contains("passwd") && !name.contains("cookie") && !name.equals("key")
                && !name.endsWith("_key") && !name.endsWith("-key") && !name.endsWith("apikey")
                && !name.contains("credential") && !name.contains("session") && !name.contains("jwt");
    }

    /**
     * Decides from the host text alone; no name is resolved.
     */
    private static boolean isObviouslyPrivate(String host) {
        String h = host.toLowerCase(Locale.ROOT);
        // URI.getHost() keeps the brackets around IPv6 literals
        if (h.length() > 1 && h.startsWith("[") && h.endsWith("]")) h = h.substring(1, h.length() - 1);
        if (h.equals("localhost") || h.equals("::1") || h.endsWith(".local") || h.startsWith("127.") || h.startsWith("10.") || h.startsWith("192.168.")) return true;
        if (h.startsWith("172.")) { String[] p = h.split("\\."); try { return p.length>1 && Integer.parseInt(p[1])>=16 && Integer.parseInt(p[1])<=31;} catch (NumberFormatException ignored){} }
        // && binds tighter than ||, so the fc/fd test applies only to hosts containing a colon, as
        // in IPv6 literals.
        return h.equals("0.0.0.0") || h.startsWith("169.254.") || h.contains(":") && (h.startsWith("fc") || h.startsWith("fd")) || h.startsWith("fe80:");
    }

    public static String redactForLog(String input) {
        String value = displayUrl(input);
        // An empty storage form is logged as a fixed marker instead of a blank.
        return value.isBlank() ? "<invalid-source>" : value;
    }

    public static MusicSourceType detect(String input) {
        String v = clean(input, 2048).toLowerCase(Locale.ROOT);
        // Prefixes are tested first; the service names below match anywhere in the lowercased
        // string, and any other https URL falls back to DIRECT_STREAM.
        if (v.startsWith("radio:") && RadioStationCatalog.findSource(v).isPresent()) return MusicSourceType.RADIO;
        if (v.startsWith("local:")) return MusicSourceType.LOCAL_FILE;
        if (v.startsWith("licensed:")) return MusicSourceType.LICENSED_PROVIDER;
        if (v.contains("open.spotify.com")) return MusicSourceType.SPOTIFY;
        if (v.contains("music.youtube.com")) return MusicSourceType.YOUTUBE_MUSIC;
        if (v.contains("soundcloud.com")) return MusicSourceType.SOUNDCLOUD;
        if (v.contains("music.yandex.ru") || v.contains("music.yandex.com")) return MusicSourceType.YANDEX_MUSIC;
        if (v.startsWith("https://")) return MusicSourceType.DIRECT_STREAM;
        return MusicSourceType.UNKNOWN;
    }
}
