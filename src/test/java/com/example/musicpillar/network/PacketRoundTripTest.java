/*
 * Checks that the pillar and television packets survive being written into a buffer and read back,
 * and that the encoders refuse an over-long source and an unknown repeat mode. Most packets go
 * through roundTrip, which encodes, decodes and compares the whole packet with assertEquals. That
 * comparison only works if each packet type's equals compares its fields. The state-sync packet is
 * instead checked by reading one key back out of its tag. All packets share one block position.
 */
package com.example.musicpillar.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;

import org.junit.jupiter.api.Test;

class PacketRoundTripTest {
    /**
     * The negative x means every round trip also covers a signed coordinate.
     */
    private static final BlockPos POS = new BlockPos(-3, 70, 12);

    @Test
    void everyPillarPacketReadsBackWhatItWrote() {
        roundTrip(new MusicPillarNetworking.UpdateSourcePacket(POS, "https://example.com/a.mp3"), MusicPillarNetworking.UpdateSourcePacket::encode, MusicPillarNetworking.UpdateSourcePacket::decode);
        roundTrip(new MusicPillarNetworking.ConnectSourcePacket(POS, "radio:ua_hitfm"), MusicPillarNetworking.ConnectSourcePacket::encode, MusicPillarNetworking.ConnectSourcePacket::decode);
        roundTrip(new MusicPillarNetworking.ConnectAndPlayPacket(POS, "radio:us_80s"), MusicPillarNetworking.ConnectAndPlayPacket::encode, MusicPillarNetworking.ConnectAndPlayPacket::decode);
        // Packets that carry only a position are written with the shared PosPacket encoder but
        // read with their own decode. roundTrip allows this through its ? super T encoder
        // parameter.
        roundTrip(new MusicPillarNetworking.DisconnectSourcePacket(POS), MusicPillarNetworking.PosPacket::encode, MusicPillarNetworking.DisconnectSourcePacket::decode);
        roundTrip(new MusicPillarNetworking.PlayPausePacket(POS), MusicPillarNetworking.PosPacket::encode, MusicPillarNetworking.PlayPausePacket::decode);
        roundTrip(new MusicPillarNetworking.StopPacket(POS), MusicPillarNetworking.PosPacket::encode, MusicPillarNetworking.StopPacket::decode);
        roundTrip(new MusicPillarNetworking.SeekPacket(POS, 123_456_789L), MusicPillarNetworking.SeekPacket::encode, MusicPillarNetworking.SeekPacket::decode);
        // assertEquals compares floats exactly, so the encoding must carry the value without loss;
        // 0.42 has no exact binary form, so any narrowing or rounding would show here.
        roundTrip(new MusicPillarNetworking.VolumePacket(POS, 0.42F), MusicPillarNetworking.VolumePacket::encode, MusicPillarNetworking.VolumePacket::decode);
        roundTrip(new MusicPillarNetworking.RadiusPacket(POS, 33.5F), MusicPillarNetworking.RadiusPacket::encode, MusicPillarNetworking.RadiusPacket::decode);
        roundTrip(new MusicPillarNetworking.RepeatModePacket(POS, "ALL"), MusicPillarNetworking.RepeatModePacket::encode, MusicPillarNetworking.RepeatModePacket::decode);
        roundTrip(new MusicPillarNetworking.ShufflePacket(POS, true), MusicPillarNetworking.ShufflePacket::encode, MusicPillarNetworking.ShufflePacket::decode);
        roundTrip(new MusicPillarNetworking.SetPublicPacket(POS, false), MusicPillarNetworking.SetPublicPacket::encode, MusicPillarNetworking.SetPublicPacket::decode);
        roundTrip(new MusicPillarNetworking.RequestMetadataPacket(POS, "local:a.ogg"), MusicPillarNetworking.RequestMetadataPacket::encode, MusicPillarNetworking.RequestMetadataPacket::decode);
        roundTrip(new MusicPillarNetworking.OpenMusicPillarScreenPacket(POS), MusicPillarNetworking.PosPacket::encode, MusicPillarNetworking.OpenMusicPillarScreenPacket::decode);
        // This packet is checked by one value read back out of its tag rather than by roundTrip's
        // whole-packet equality.
        CompoundTag state = new CompoundTag();
        state.m_128359_("SourceIdentifier", "radio:ua_hitfm");
        FriendlyByteBuf buf = new FriendlyByteBuf();
        MusicPillarNetworking.SyncPillarStatePacket.encode(new MusicPillarNetworking.SyncPillarStatePacket(POS, state), buf);
        assertEquals("radio:ua_hitfm", MusicPillarNetworking.SyncPillarStatePacket.decode(buf).state().m_128461_("SourceIdentifier"));
    }

    @Test
    void everyTelevisionPacketReadsBackWhatItWrote() {
        roundTrip(new TelevisionNetworking.SetVideoPacket(POS, "https://youtu.be/dQw4w9WgXcQ"), TelevisionNetworking.SetVideoPacket::encode, TelevisionNetworking.SetVideoPacket::decode);
        roundTrip(new TelevisionNetworking.PlaybackPacket(POS, 2), TelevisionNetworking.PlaybackPacket::encode, TelevisionNetworking.PlaybackPacket::decode);
        roundTrip(new TelevisionNetworking.MutePacket(POS, true), TelevisionNetworking.MutePacket::encode, TelevisionNetworking.MutePacket::decode);
        roundTrip(new TelevisionNetworking.VolumePacket(POS, 0.5F), TelevisionNetworking.VolumePacket::encode, TelevisionNetworking.VolumePacket::decode);
        roundTrip(new TelevisionNetworking.SoundRadiusPacket(POS, 48F), TelevisionNetworking.SoundRadiusPacket::encode, TelevisionNetworking.SoundRadiusPacket::decode);
        roundTrip(new TelevisionNetworking.SpatialSoundPacket(POS, false), TelevisionNetworking.SpatialSoundPacket::encode, TelevisionNetworking.SpatialSoundPacket::decode);
        // 61.25 has a fractional part, so any rounding to a whole number on the wire would fail
        // the comparison.
        roundTrip(new TelevisionNetworking.SeekPacket(POS, 61.25D), TelevisionNetworking.SeekPacket::encode, TelevisionNetworking.SeekPacket::decode);
    }

    @Test
    void sourcesLongerThanTheLimitAreRefusedOnTheWire() {
        FriendlyByteBuf buf = new FriendlyByteBuf();
        // 2049 characters is one over a 2048-character limit; the test accepts any
        // RuntimeException, not one particular type.
        assertThrows(RuntimeException.class, () -> MusicPillarNetworking.UpdateSourcePacket.encode(
                new MusicPillarNetworking.UpdateSourcePacket(POS, "x".repeat(2049)), buf));
        // The encoder must also reject a repeat mode name it does not know. Both checks share one
        // buffer, and whatever the first failed encode left in it is never read.
        assertThrows(RuntimeException.class, () -> MusicPillarNetworking.RepeatModePacket.encode(
                new MusicPillarNetworking.RepeatModePacket(POS, "SOMETIMES"), buf));
    }

    /**
     * Each call encodes into a new buffer and decodes from it, so no bytes from an earlier packet
     * can shift the read. The assertion fails if decode reads fields in another order than encode
     * wrote them.
     */
    private static <T> void roundTrip(T packet, BiConsumer<? super T, FriendlyByteBuf> encode, Function<FriendlyByteBuf, T> decode) {
        FriendlyByteBuf buf = new FriendlyByteBuf();
        encode.accept(packet, buf);
        assertEquals(packet, decode.apply(buf));
    }
}
