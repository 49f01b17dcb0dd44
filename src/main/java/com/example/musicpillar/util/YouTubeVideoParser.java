package com.example.musicpillar.util;

import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Finds the 11-character video id in a YouTube link or a bare id, and builds the URLs for an id. */
public final class YouTubeVideoParser {
    private static final Pattern ID = Pattern.compile("[A-Za-z0-9_-]{11}");
    // watch?v= (v may follow other parameters), youtu.be/, embed/ and shorts/, on www., m. or music.
    private static final Pattern LINK = Pattern.compile("(?:https?://)?(?:(?:www\\.|m\\.|music\\.)?youtube\\.com/"
            + "(?:watch\\?(?:[^#]*&)?v=|embed/|shorts/)|youtu\\.be/)([A-Za-z0-9_-]{11})(?:[?&#/].*)?");

    private YouTubeVideoParser() {}

    public static Optional<String> extractVideoId(String input) {
        if (input == null) return Optional.empty();
        String value = input.strip();
        if (ID.matcher(value).matches()) return Optional.of(value);
        Matcher link = LINK.matcher(value);
        return link.matches() ? Optional.of(link.group(1)) : Optional.empty();
    }

    public static String canonicalUrl(String videoId) {
        return "https://www.youtube.com/watch?v=" + videoId;
    }

    public static String playerUrl(String videoId, boolean playing) {
        return canonicalUrl(videoId) + "&autoplay=" + (playing ? 1 : 0);
    }
}
