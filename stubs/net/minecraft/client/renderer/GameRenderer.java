// Stand-in for Minecraft's GameRenderer (the game's part): the camera; there is no GL, so the shaders are empty.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public final class GameRenderer {
    private final Camera camera = new Camera();

    public Camera m_109153_() { return camera; }

    public static Object m_172817_() { return null; }
    public static Object m_172820_() { return null; }
    public static Object m_172811_() { return null; }
}
