// Stand-in for Minecraft's DefaultVertexFormat (the game's part).
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    public static final VertexFormat f_85815_ = new VertexFormat();
    public static final VertexFormat f_85817_ = new VertexFormat();
    public static final VertexFormat f_85819_ = new VertexFormat();

    private DefaultVertexFormat() {}
}
