// Stand-in for Minecraft's VertexFormat (the game's part).
package com.mojang.blaze3d.vertex;

public final class VertexFormat {
    public enum Mode { QUADS }
}
