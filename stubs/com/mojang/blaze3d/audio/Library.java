// Stand-in for Minecraft's Library (the game's part): only its channel pools.
package com.mojang.blaze3d.audio;

public final class Library {
    public enum Pool { STATIC, STREAMING }
}
