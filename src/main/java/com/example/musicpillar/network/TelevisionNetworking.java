/*
 * Carries television control requests from a client to the server over one Forge channel and
 * applies them to a television block entity. Common setup queues register, which adds one
 * play-to-server message per control; each message is a record holding the target position plus
 * one value, with a matching encode and decode. On receipt, c2s hands the work to the server
 * thread. There withTelevision throttles each sender to one accepted request per 40 ms and checks
 * the position before running that message's action on the television. Clients send through
 * sendToServer.
 */
package com.example.musicpillar.network;

import com.example.musicpillar.block.entity.TelevisionBlockEntity;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class TelevisionNetworking {
    /**
     * Both predicates compare with equals, so a client and server connect on this channel only
     * when both carry exactly this string.
     */
    private static final String VERSION = "2";
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
        new ResourceLocation("musicpillar", "television"),
        () -> VERSION, VERSION::equals, VERSION::equals);
    /**
     * Keyed by player UUID, holding the millisecond time of that player's last request that passed
     * the throttle; every message type shares it, so a volume change right after a seek counts
     * against the same window.
     */
    private static final Map<UUID, Long> LAST_REQUEST = new ConcurrentHashMap<>();
    /**
     * Next discriminator: each c2s call takes the current value and increments it, so
     * SetVideoPacket gets 0, PlaybackPacket 1 and so on up to SeekPacket at 6, and both sides must
     * register in the same order for the ids to line up.
     */
    private static int id;

    private TelevisionNetworking() {
    }

    public static void onCommonSetup(FMLCommonSetupEvent event) {
        // register runs as queued work of the setup event instead of directly inside the event
        // handler.
        event.enqueueWork(TelevisionNetworking::register);
    }

    private static void register() {
        c2s(SetVideoPacket.class, SetVideoPacket::encode, SetVideoPacket::decode, (p,s,tv)->tv.setVideo(s, p.url()));
        c2s(PlaybackPacket.class, PlaybackPacket::encode, PlaybackPacket::decode, (p,s,tv)->{
            // Code 0 calls setPlaying with true, 1 calls it with false and 2 powers the set off;
            // any other value does nothing.
            if (p.action() == 0) tv.setPlaying(s, true); else if (p.action() == 1) tv.setPlaying(s, false); else if (p.action()==2) tv.powerOff(s);
        });
        c2s(MutePacket.class, MutePacket::encode, MutePacket::decode, (p,s,tv)->tv.setMuted(s, p.muted()));
        c2s(VolumePacket.class, VolumePacket::encode, VolumePacket::decode, (p,s,tv)->tv.setVolume(s, p.volume()));
        c2s(SoundRadiusPacket.class, SoundRadiusPacket::encode, SoundRadiusPacket::decode, (p,s,tv)->tv.setSoundRadius(s, p.radius()));
        c2s(SpatialSoundPacket.class, SpatialSoundPacket::encode, SpatialSoundPacket::decode, (p,s,tv)->tv.setSpatialSound(s, p.enabled()));
        c2s(SeekPacket.class, SeekPacket::encode, SeekPacket::decode, (p,s,tv)->tv.seek(s, p.seconds()));
    }

    /**
     * Lets c2s read the target position from any message type without knowing its other fields.
     */
    public interface PosPacket {
        BlockPos pos();
    }

    @FunctionalInterface
    private interface PacketAction<T> {
        /**
         * Like a BiConsumer with a third argument: the decoded message, the sending player and the
         * television found at the message position.
         */
        void accept(T packet, ServerPlayer player, TelevisionBlockEntity television);
    }

    /**
     * Registers one message type for play-phase traffic from client to server, wiring its codec to
     * a handler that resolves the target television.
     */
    private static <T extends PosPacket> void c2s(Class<T> type, BiConsumer<T, FriendlyByteBuf> encode, Function<FriendlyByteBuf,T> decode, PacketAction<T> action) {
        CHANNEL.registerMessage(id++, type, encode, decode, (p,s)->{
            NetworkEvent.Context c=s.get();
            ServerPlayer sender=c.getSender();
            // The handler itself runs off the server thread, so the lookup and action are queued;
            // with a null sender the message is dropped.
            if(sender!=null) c.enqueueWork(()->withTelevision(sender,p.pos(),tv->action.accept(p,sender,tv)));
            // Marked handled in every case, including the null-sender branch, so a dropped message
            // is still treated as consumed.
            c.setPacketHandled(true);
        }, Optional.of(NetworkDirection.PLAY_TO_SERVER));
    }

    public record SetVideoPacket(BlockPos pos, String url) implements PosPacket {
        /**
         * The position is written first and the value second, and decode reads them in that same
         * order; the same 512 limit is given to both the write and the read call.
         */
        static void encode(SetVideoPacket p, FriendlyByteBuf b){b.m_130064_(p.pos);b.m_130072_(p.url,512);}
        static SetVideoPacket decode(FriendlyByteBuf b){return new SetVideoPacket(b.m_130135_(),b.m_130136_(512));}
    }

    public record PlaybackPacket(BlockPos pos, int action) implements PosPacket {
        /**
         * Only the low byte of action goes on the wire and readByte returns it signed, so 0, 1 and
         * 2 arrive unchanged while, for example, 255 arrives as -1 and matches no case in
         * register.
         */
        static void encode(PlaybackPacket p, FriendlyByteBuf b){b.m_130064_(p.pos);b.writeByte(p.action);}
        static PlaybackPacket decode(FriendlyByteBuf b){return new PlaybackPacket(b.m_130135_(),b.readByte());}
    }

    public record MutePacket(BlockPos pos, boolean muted) implements PosPacket {
        static void encode(MutePacket p, FriendlyByteBuf b){b.m_130064_(p.pos);b.writeBoolean(p.muted);}
        static MutePacket decode(FriendlyByteBuf b){return new MutePacket(b.m_130135_(),b.readBoolean());}
    }

    public record VolumePacket(BlockPos pos, float volume) implements PosPacket {
        static void encode(VolumePacket p, FriendlyByteBuf b){b.m_130064_(p.pos);b.writeFloat(p.volume);}
        static VolumePacket decode(FriendlyByteBuf b){return new VolumePacket(b.m_130135_(),b.readFloat());}
    }

    public record SoundRadiusPacket(BlockPos pos, float radius) implements PosPacket {
        static void encode(SoundRadiusPacket p, FriendlyByteBuf b){b.m_130064_(p.pos);b.writeFloat(p.radius);}
        static SoundRadiusPacket decode(FriendlyByteBuf b){return new SoundRadiusPacket(b.m_130135_(),b.readFloat());}
    }

    public record SpatialSoundPacket(BlockPos pos, boolean enabled) implements PosPacket {
        static void encode(SpatialSoundPacket p, FriendlyByteBuf b){b.m_130064_(p.pos);b.writeBoolean(p.enabled);}
        static SpatialSoundPacket decode(FriendlyByteBuf b){return new SpatialSoundPacket(b.m_130135_(),b.readBoolean());}
    }

    public record SeekPacket(BlockPos pos, double seconds) implements PosPacket {
        static void encode(SeekPacket p, FriendlyByteBuf b){b.m_130064_(p.pos);b.writeDouble(p.seconds);}
        static SeekPacket decode(FriendlyByteBuf b){return new SeekPacket(b.m_130135_(),b.readDouble());}
    }

    // Drops requests arriving within 40 ms of the previous one, for unloaded positions, or from more than 16 blocks away.
    private static void withTelevision(ServerPlayer sender, BlockPos pos, Consumer<TelevisionBlockEntity> action) {
        // A player's first request finds no entry and compares against 0, so it passes. Example:
        // accepted at 1000 ms, a request at 1030 gives 30 < 40 and is dropped without moving the
        // stored time, while one at 1045 passes.
        long now = System.currentTimeMillis(); long previous = LAST_REQUEST.getOrDefault(sender.m_20148_(), 0L);
        if (now - previous < 40L) return;
        // The time is stored before the position checks, so a request later dropped for range or
        // an unloaded position still starts a new 40 ms window.
        LAST_REQUEST.put(sender.m_20148_(), now);
        // The reference point sits half a block in on x and z and 1.5 above the block's base
        // coordinates.
        if (!sender.m_284548_().m_46749_(pos) || sender.m_20275_(pos.m_123341_()+0.5,pos.m_123342_()+1.5,pos.m_123343_()+0.5)>256.0D) return;
        // If the block entity there is not a television, for example after the block was broken,
        // the action is skipped silently.
        if (sender.m_284548_().m_7702_(pos) instanceof TelevisionBlockEntity tv) action.accept(tv);
    }
    /**
     * Client-side entry point; the packet must be one of the registered records, since the channel
     * encodes by class.
     */
    public static void sendToServer(Object packet) { CHANNEL.sendToServer(packet); }
}
