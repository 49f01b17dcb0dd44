// Stand-in for the MCEF mod's MCEFRenderer: there is no GL, so no texture.
package com.cinemamod.mcef;

public final class MCEFRenderer {
    public int getTextureID() { return 0; }
}
