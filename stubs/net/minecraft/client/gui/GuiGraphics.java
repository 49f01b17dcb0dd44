// Stand-in for Minecraft's GuiGraphics (the game's part): draws nothing, but keeps the text drawn so it can be read back.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public final class GuiGraphics {
    public final List<String> text = new ArrayList<>();

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {}

    public void m_280024_(int x1, int y1, int x2, int y2, int from, int to) {}

    public int m_280614_(Font font, Component component, int x, int y, int color, boolean shadow) {
        return m_280056_(font, component.getString(), x, y, color, shadow);
    }

    public int m_280056_(Font font, String value, int x, int y, int color, boolean shadow) {
        text.add(value);
        return x + font.m_92895_(value);
    }

    public void m_280653_(Font font, Component component, int x, int y, int color) {
        text.add(component.getString());
    }
}
