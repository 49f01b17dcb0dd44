// Stand-in for Minecraft's ChannelAccess (the game's part): hands out channel handles and pumps their streams each tick.
package net.minecraft.client.sounds;

import com.mojang.blaze3d.audio.Channel;
import com.mojang.blaze3d.audio.Library;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public final class ChannelAccess {
    public final List<ChannelHandle> handles = new CopyOnWriteArrayList<>();

    public CompletableFuture<ChannelHandle> m_120128_(Library.Pool pool) {
        ChannelHandle handle = new ChannelHandle(new Channel());
        handles.add(handle);
        // Completes at once with a new channel, and handles run actions at once; the game does
        // both on its sound thread.
        return CompletableFuture.completedFuture(handle);
    }

    void tick() {
        handles.forEach(handle -> handle.channel.pump());
        handles.removeIf(ChannelHandle::m_120151_);
    }

    public static final class ChannelHandle {
        public final Channel channel;

        ChannelHandle(Channel channel) {
            this.channel = channel;
        }

        public void m_120154_(Consumer<Channel> action) { action.accept(channel); }

        public boolean m_120151_() { return channel.m_83680_(); }
    }
}
