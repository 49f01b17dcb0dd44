// Stand-in for Minecraft's RandomSource (the game's part): a sound instance's random source.
package net.minecraft.util;

import java.util.Random;

public final class RandomSource extends Random {
    public static RandomSource m_216327_() { return new RandomSource(); }
}
