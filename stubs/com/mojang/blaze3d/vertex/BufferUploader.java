// Stand-in for Minecraft's BufferUploader (the game's part): there is no GL to upload to.
package com.mojang.blaze3d.vertex;

public final class BufferUploader {
    private BufferUploader() {}

    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) {}
}
