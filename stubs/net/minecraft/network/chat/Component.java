// Stand-in for Minecraft's Component (the game's part): literal or translatable text; keys resolve from assets/*/lang/en_us.json.
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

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
            // Uses String.format, skipped without arguments; the game parses only %s, %n$s and %%,
            // shows an unparsable pattern raw, and turns %% into % even with no arguments.
            out.append(values.length == 0 ? pattern : String.format(pattern, values));
        }
        siblings.forEach(sibling -> out.append(sibling.getString()));
        return out.toString();
    }

    /** Every assets/<namespace>/lang/en_us.json in the class path's folders. */
    private static synchronized Map<String, String> language() {
        // Fixed to en_us; the game loads the player's chosen language and falls back to en_us.
        if (language == null) {
            Map<String, String> entries = new HashMap<>();
            try {
                for (URL url : Collections.list(Component.class.getClassLoader().getResources("assets"))) {
                    try (Stream<Path> namespaces = Files.list(Path.of(url.toURI()))) {
                        for (Path file : namespaces.map(n -> n.resolve("lang/en_us.json")).filter(Files::isRegularFile).toList()) {
                            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                                entries.putAll(new Gson().<Map<String, String>>fromJson(reader, new TypeToken<Map<String, String>>() {}.getType()));
                            }
                        }
                    }
                }
            } catch (IOException | URISyntaxException exception) {
                throw new IllegalStateException("Cannot read the language files", exception);
            }
            language = entries;
        }
        return language;
    }
}
