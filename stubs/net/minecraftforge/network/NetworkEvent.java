// Stand-in for Forge's NetworkEvent: a packet's context; queued work runs on the server's next tick.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

import standin.Launcher;

public final class NetworkEvent {
    private NetworkEvent() {}

    public static final class Context {
        private final ServerPlayer sender;

        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        public ServerPlayer getSender() { return sender; }

        public void enqueueWork(Runnable work) { Launcher.SERVER_TASKS.add(work); }

        public void setPacketHandled(boolean handled) {}
    }
}
