// Stand-in for Minecraft's RenderType (the game's part).
package net.minecraft.client.renderer;

public final class RenderType {
    private static final RenderType LIGHTNING = new RenderType();

    public static RenderType m_110502_() { return LIGHTNING; }
}
