// Stand-in for Minecraft's SoundType (the game's part): a block's step sounds.
package net.minecraft.world.level.block;

public final class SoundType {
    public static final SoundType f_56743_ = new SoundType();
}
