// Stand-in for Minecraft's Font (the game's part): six pixels a character.
package net.minecraft.client.gui;

public final class Font {
    public int m_92895_(String text) { return text.length() * 6; }
}
