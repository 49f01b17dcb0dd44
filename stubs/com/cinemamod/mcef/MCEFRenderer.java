// Stand-in for the MCEF mod's MCEFRenderer: there is no GL, so each browser's renderer takes the next texture id from 1, as texture names are handed out.
package com.cinemamod.mcef;

public final class MCEFRenderer {
    private static int lastTextureID;
    private final int textureID = ++lastTextureID;

    public int getTextureID() { return textureID; }
}
