/*
 * Defines one Forge SimpleChannel for the music pillar and every packet carried on it, each packet
 * a record with static encode and decode methods. Client-to-server packets all go through c2s,
 * whose handler moves work onto the server thread. From there, withValidatedPillar applies a
 * per-player rate limit, a position and range check and the pillar's mayModify test before calling
 * the pillar method bound to that packet. Two server-to-client packets are registered last.
 * Message ids come from a shared counter, so registration order is part of the wire format.
 */
package com.example.musicpillar.network;

import com.example.musicpillar.audio.source.MusicSourceParser;
import com.example.musicpillar.block.entity.MusicPillarBlockEntity;
import com.example.musicpillar.util.SourceSanitizer;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class MusicPillarNetworking {
	private MusicPillarNetworking() {
	}

	private static final String VERSION = "1";
	private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
			new ResourceLocation("musicpillar", "main"), () -> VERSION, VERSION::equals, VERSION::equals);
	/**
	 * Time in milliseconds of each player's last request that passed the rate limit, keyed by
	 * player UUID; it is a concurrent map because it is shared static state.
	 */
	private static final Map<UUID, Long> LAST_REQUEST = new ConcurrentHashMap<>();
	/**
	 * Next message id; each registerMessage call takes the current value and increments it, so
	 * both sides must register the same packets in the same order to agree on ids.
	 */
	private static int id;

	public static void onCommonSetup(FMLCommonSetupEvent event) {
		// Registration is deferred to the setup work queue rather than run directly on the event
		// thread.
		event.enqueueWork(MusicPillarNetworking::register);
	}

	private static void register() {
		c2s(UpdateSourcePacket.class, UpdateSourcePacket::encode, UpdateSourcePacket::decode,
				(p, s, be) -> be.updateSource(s, p.source()));
		// Handled on the server exactly like UpdateSourcePacket.
		c2s(ConnectSourcePacket.class, ConnectSourcePacket::encode, ConnectSourcePacket::decode,
				(p, s, be) -> be.updateSource(s, p.source()));
		c2s(ConnectAndPlayPacket.class, ConnectAndPlayPacket::encode, ConnectAndPlayPacket::decode, (p, s, be) -> {
			// Playback is toggled only when updateSource reports success, so a rejected source
			// never toggles playback.
			if (be.updateSource(s, p.source())) {
				be.togglePlayback(s);
			}
		});
		c2s(DisconnectSourcePacket.class, PosPacket::encode, DisconnectSourcePacket::decode,
				(p, s, be) -> be.disconnect(s));
		c2s(PlayPausePacket.class, PosPacket::encode, PlayPausePacket::decode, (p, s, be) -> be.togglePlayback(s));
		c2s(StopPacket.class, PosPacket::encode, StopPacket::decode, (p, s, be) -> be.stopPlayback(s));
		c2s(SeekPacket.class, SeekPacket::encode, SeekPacket::decode, (p, s, be) -> be.seek(s, p.positionMs()));
		c2s(VolumePacket.class, VolumePacket::encode, VolumePacket::decode, (p, s, be) -> be.setVolume(s, p.volume()));
		c2s(RadiusPacket.class, RadiusPacket::encode, RadiusPacket::decode, (p, s, be) -> be.setRadius(s, p.radius()));
		c2s(RepeatModePacket.class, RepeatModePacket::encode, RepeatModePacket::decode,
				(p, s, be) -> be.setRepeatMode(s, p.mode()));
		c2s(ShufflePacket.class, ShufflePacket::encode, ShufflePacket::decode,
				(p, s, be) -> be.setShuffleEnabled(s, p.enabled()));
		c2s(SetPublicPacket.class, SetPublicPacket::encode, SetPublicPacket::decode,
				(p, s, be) -> be.setPublicAccess(s, p.enabled()));
		c2s(RequestMetadataPacket.class, RequestMetadataPacket::encode, RequestMetadataPacket::decode, (p, s, be) -> {
			// Only metadata is fetched. It is applied on the server thread, and only to the pillar's own
			// source.
			if (SourceSanitizer.isSafeSource(p.source(), 2048)) {
				MusicSourceParser.adapterFor(p.source()).ifPresent(adapter -> adapter.resolveMetadata(p.source())
						.thenAcceptAsync(metadata -> be.applyMetadata(p.source(), metadata), s.f_8924_));
			}
		});
		// Client-bound packets take ids from the same counter after the thirteen client-to-server
		// ones, so they get ids 13 and 14 when register runs once from 0. Their handlers here only
		// mark them handled.
		CHANNEL.registerMessage(id++, OpenMusicPillarScreenPacket.class, PosPacket::encode,
				OpenMusicPillarScreenPacket::decode,
				(packet, context) -> context.get().setPacketHandled(true), Optional.of(NetworkDirection.PLAY_TO_CLIENT));
		CHANNEL.registerMessage(id++, SyncPillarStatePacket.class, SyncPillarStatePacket::encode,
				SyncPillarStatePacket::decode,
				(packet, context) -> context.get().setPacketHandled(true), Optional.of(NetworkDirection.PLAY_TO_CLIENT));
	}

	private static <T extends PosPacket> void c2s(
			Class<T> type, BiConsumer<T, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, T> decoder,
			PacketAction<T> action) {
		// The handler runs on the network thread, so it only captures the sender and enqueues the
		// real work.
		CHANNEL.registerMessage(id++, type, encoder, decoder, (packet, supplier) -> {
			NetworkEvent.Context ctx = supplier.get();
			ServerPlayer sender = ctx.getSender();
			// With no sender, the packet is still marked handled but nothing runs.
			if (sender != null) {
				ctx.enqueueWork(() -> withValidatedPillar(sender, packet.pos(), pillar -> action.accept(packet, sender, pillar)));
			}
			ctx.setPacketHandled(true);
		}, Optional.of(NetworkDirection.PLAY_TO_SERVER));
	}

	private static void withValidatedPillar(ServerPlayer sender, BlockPos pos, Consumer<MusicPillarBlockEntity> action) {
		// Example: after a request accepted at 1000 ms, one at 1030 ms is dropped (30 < 50) and
		// one at 1060 ms passes (60 ≥ 50, measured from 1000). A player with no entry defaults to
		// 0, so their first request always passes.
		long now = System.currentTimeMillis();
		long previous = LAST_REQUEST.getOrDefault(sender.m_20148_(), 0L);
		if (now - previous < 50L) {
			return;
		}
		// The timestamp is recorded before the position and permission checks, so a request
		// rejected by those checks still counts toward the limit.
		LAST_REQUEST.put(sender.m_20148_(), now);
		// Requires the level check on pos to succeed and the sender's distance value to the block
		// centre to be at most 64, the same bound the menu uses.
		if (!sender.m_284548_().m_46749_(pos) ||
			sender.m_20275_(pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D) > 64.0D) {
			return;
		}
		// Nothing happens when the block entity is not a pillar or mayModify refuses the sender,
		// and no error is sent back.
		if (sender.m_284548_().m_7702_(pos) instanceof MusicPillarBlockEntity pillar && pillar.mayModify(sender)) {
			action.accept(pillar);
		}
	}

	public static void sendToServer(Object packet) {
		CHANNEL.sendToServer(packet);
	}

	public interface PosPacket {
		BlockPos pos();

		/**
		 * Shared encoder for packets whose only field is the position; it pairs with decoders that
		 * read just a position.
		 */
		static void encode(PosPacket packet, FriendlyByteBuf buf) {
			buf.m_130064_(packet.pos());
		}
	}

	@FunctionalInterface
	private interface PacketAction<T> {
		void accept(T packet, ServerPlayer player, MusicPillarBlockEntity pillar);
	}

	public record UpdateSourcePacket(BlockPos pos, String source) implements PosPacket {
		static void encode(UpdateSourcePacket p, FriendlyByteBuf b) {
			b.m_130064_(p.pos);
			// The 2048 cap is given on both write and read, so both ends enforce the same maximum
			// string length.
			b.m_130072_(p.source, 2048);
		}

		static UpdateSourcePacket decode(FriendlyByteBuf b) {
			return new UpdateSourcePacket(b.m_130135_(), b.m_130136_(2048));
		}
	}

	public record ConnectSourcePacket(BlockPos pos, String source) implements PosPacket {
		static void encode(ConnectSourcePacket p, FriendlyByteBuf b) {
			b.m_130064_(p.pos);
			b.m_130072_(p.source, 2048);
		}

		static ConnectSourcePacket decode(FriendlyByteBuf b) {
			return new ConnectSourcePacket(b.m_130135_(), b.m_130136_(2048));
		}
	}

	public record ConnectAndPlayPacket(BlockPos pos, String source) implements PosPacket {
		static void encode(ConnectAndPlayPacket p, FriendlyByteBuf b) {
			b.m_130064_(p.pos);
			b.m_130072_(p.source, 2048);
		}

		static ConnectAndPlayPacket decode(FriendlyByteBuf b) {
			return new ConnectAndPlayPacket(b.m_130135_(), b.m_130136_(2048));
		}
	}

	public record DisconnectSourcePacket(BlockPos pos) implements PosPacket {
		static DisconnectSourcePacket decode(FriendlyByteBuf b) {
			return new DisconnectSourcePacket(b.m_130135_());
		}
	}

	public record PlayPausePacket(BlockPos pos) implements PosPacket {
		static PlayPausePacket decode(FriendlyByteBuf b) {
			return new PlayPausePacket(b.m_130135_());
		}
	}

	public record StopPacket(BlockPos pos) implements PosPacket {
		static StopPacket decode(FriendlyByteBuf b) {
			return new StopPacket(b.m_130135_());
		}
	}

	public record SeekPacket(BlockPos pos, long positionMs) implements PosPacket {
		static void encode(SeekPacket p, FriendlyByteBuf b) {
			b.m_130064_(p.pos);
			b.m_130103_(p.positionMs);
		}

		static SeekPacket decode(FriendlyByteBuf b) {
			return new SeekPacket(b.m_130135_(), b.m_130258_());
		}
	}

	public record VolumePacket(BlockPos pos, float volume) implements PosPacket {
		static void encode(VolumePacket p, FriendlyByteBuf b) {
			b.m_130064_(p.pos);
			b.writeFloat(p.volume);
		}

		static VolumePacket decode(FriendlyByteBuf b) {
			return new VolumePacket(b.m_130135_(), b.readFloat());
		}
	}

	public record RadiusPacket(BlockPos pos, float radius) implements PosPacket {
		static void encode(RadiusPacket p, FriendlyByteBuf b) {
			b.m_130064_(p.pos);
			b.writeFloat(p.radius);
		}

		static RadiusPacket decode(FriendlyByteBuf b) {
			return new RadiusPacket(b.m_130135_(), b.readFloat());
		}
	}

	public record RepeatModePacket(BlockPos pos, String mode) implements PosPacket {
		static void encode(RepeatModePacket p, FriendlyByteBuf b) {
			b.m_130064_(p.pos);
			// Mode strings are capped at 8 characters on both write and read.
			b.m_130072_(p.mode, 8);
		}

		static RepeatModePacket decode(FriendlyByteBuf b) {
			return new RepeatModePacket(b.m_130135_(), b.m_130136_(8));
		}
	}

	public record ShufflePacket(BlockPos pos, boolean enabled) implements PosPacket {
		static void encode(ShufflePacket p, FriendlyByteBuf b) {
			b.m_130064_(p.pos);
			b.writeBoolean(p.enabled);
		}

		static ShufflePacket decode(FriendlyByteBuf b) {
			return new ShufflePacket(b.m_130135_(), b.readBoolean());
		}
	}

	public record SetPublicPacket(BlockPos pos, boolean enabled) implements PosPacket {
		static void encode(SetPublicPacket p, FriendlyByteBuf b) {
			b.m_130064_(p.pos);
			b.writeBoolean(p.enabled);
		}

		static SetPublicPacket decode(FriendlyByteBuf b) {
			return new SetPublicPacket(b.m_130135_(), b.readBoolean());
		}
	}

	public record RequestMetadataPacket(BlockPos pos, String source) implements PosPacket {
		static void encode(RequestMetadataPacket p, FriendlyByteBuf b) {
			b.m_130064_(p.pos);
			b.m_130072_(p.source, 2048);
		}

		static RequestMetadataPacket decode(FriendlyByteBuf b) {
			return new RequestMetadataPacket(b.m_130135_(), b.m_130136_(2048));
		}
	}

	public record OpenMusicPillarScreenPacket(BlockPos pos) implements PosPacket {
		static OpenMusicPillarScreenPacket decode(FriendlyByteBuf b) {
			return new OpenMusicPillarScreenPacket(b.m_130135_());
		}
	}

	public record SyncPillarStatePacket(BlockPos pos, CompoundTag state) implements PosPacket {
		static void encode(SyncPillarStatePacket p, FriendlyByteBuf b) {
			b.m_130064_(p.pos);
			// Carries the pillar state as a compound tag written after the position, and decode
			// reads the two in the same order.
			b.m_130079_(p.state);
		}

		static SyncPillarStatePacket decode(FriendlyByteBuf b) {
			return new SyncPillarStatePacket(b.m_130135_(), b.m_130260_());
		}
	}
}
