// Stand-in for Forge's SimpleChannel: loops a client's packet back through its encoder, decoder and handler to the server.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

import standin.Launcher;

public final class SimpleChannel {
    private record Message<M>(BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    private final Map<Class<?>, Message<?>> messages = new HashMap<>();

    public <M> void registerMessage(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {
        // Ignores id and direction; Forge writes the id to tell messages apart.
        messages.put(type, new Message<>(encoder, decoder, handler));
    }

    /**
     * Handles the packet at once on the calling thread, not on a network thread.
     */
    public void sendToServer(Object packet) {
        deliver(packet, messages.get(packet.getClass()));
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(Object packet, Message<M> message) {
        if (message == null) throw new IllegalArgumentException("Unregistered packet " + packet.getClass());
        FriendlyByteBuf buf = new FriendlyByteBuf();
        message.encoder().accept((M) packet, buf);
        NetworkEvent.Context context = new NetworkEvent.Context(Launcher.serverPlayer(Minecraft.m_91087_().f_91074_));
        message.handler().accept(message.decoder().apply(buf), () -> context);
    }
}
