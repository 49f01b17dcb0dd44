/*
 * Tests the Chromium flag mixin two ways: by calling its static helper through reflection, and by
 * tracing the MixinConfigs entry in pom.xml to a JSON config on the class path, whose package and
 * first client entry must name the mixin class.
 */
package com.example.musicpillar.mixin.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** Job 23: the Chromium flags follow MCEF's own startup arguments, and the jar declares the mixin. */
class CefStartupArgsMixinTest {
    @Test
    void fiveSoftwareRenderingFlagsFollowMcefsOwnArguments() throws Exception {
        Method method = CefStartupArgsMixin.class.getDeclaredMethod("musicpillar$useSoftwareVideoCompositing", String[].class);
        method.setAccessible(true);
        // Casting to Object passes the array as the single argument instead of spreading it as
        // varargs; invoking on null works because the helper is static.
        String[] patched = (String[]) method.invoke(null, (Object) new String[]{"--mcef-one", "--mcef-two"});
        // The given arguments stay first and in order, and five flags follow; the last one lists
        // two features in a single argument.
        assertArrayEquals(new String[]{"--mcef-one", "--mcef-two", "--disable-gpu", "--disable-gpu-compositing",
                "--disable-accelerated-video-decode", "--disable-accelerated-2d-canvas",
                "--disable-features=UseDirectCompositionVideoOverlays,DirectCompositionVideoOverlays"}, patched);
    }

    @Test
    void theJarsManifestNamesTheMixinConfigThatDeclaresTheMixin() throws Exception {
        // pom.xml is read from the working directory, and the first MixinConfigs element gives the
        // resource name.
        Matcher entry = Pattern.compile("<MixinConfigs>(.+)</MixinConfigs>").matcher(Files.readString(Path.of("pom.xml")));
        assertTrue(entry.find());
        JsonObject config;
        try (var reader = new InputStreamReader(getClass().getResourceAsStream("/" + entry.group(1)), StandardCharsets.UTF_8)) {
            config = JsonParser.parseReader(reader).getAsJsonObject();
        }
        // Only the first client entry is compared.
        assertEquals(CefStartupArgsMixin.class.getName(),
                config.get("package").getAsString() + "." + config.getAsJsonArray("client").get(0).getAsString());
    }
}
