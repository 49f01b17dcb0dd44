// Stand-in for Minecraft's SoundEngine (the game's part): holds the channel access.
package net.minecraft.client.sounds;

public final class SoundEngine {
    public final ChannelAccess f_120224_ = new ChannelAccess();
}
