// Stand-in for Minecraft's Component (the game's part): literal or translatable text; keys resolve from assets/*/lang/en_us.json.
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Component {
    private static Map<String, String> language;

    private final String key;
    private final String literal;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();

    private Component(String key, String literal, Object[] args) {
        this.key = key;
        this.literal = literal;
        this.args = args;
    }

    public static Component m_237115_(String key) { return new Component(key, null, new Object[0]); }
    public static Component m_237110_(String key, Object... args) { return new Component(key, null, args); }
    public static Component m_237113_(String text) { return new Component(null, text, new Object[0]); }
    public static Component m_237119_() { return m_237113_(""); }

    public Component m_130946_(String text) { return m_7220_(m_237113_(text)); }

    public Component m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public String getString() {
        StringBuilder out = new StringBuilder();
        if (key == null) out.append(literal);
        else {
            String pattern = language().getOrDefault(key, key);
            Object[] values = Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : a).toArray();
            out.append(values.length == 0 ? pattern : String.format(pattern, values));
        }
        siblings.forEach(sibling -> out.append(sibling.getString()));
        return out.toString();
    }

    private static synchronized Map<String, String> language() {
        if (language == null) {
            Map<String, String> entries = new HashMap<>();
            try {
                for (URL url : Collections.list(Component.class.getClassLoader().getResources("assets"))) {
                    java.nio.file.Path assets = java.nio.file.Path.of(url.toURI());
                    try (var namespaces = java.nio.file.Files.list(assets)) {
                        for (java.nio.file.Path file : namespaces.map(n -> n.resolve("lang/en_us.json")).filter(java.nio.file.Files::isRegularFile).toList()) {
                            try (Reader reader = new InputStreamReader(java.nio.file.Files.newInputStream(file), StandardCharsets.UTF_8)) {
                                entries.putAll(new Gson().<Map<String, String>>fromJson(reader, new TypeToken<Map<String, String>>() {}.getType()));
                            }
                        }
                    }
                }
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            } catch (java.net.URISyntaxException exception) {
                throw new IllegalStateException(exception);
            }
            language = entries;
        }
        return language;
    }

    @Override
    public String toString() { return getString(); }
}
