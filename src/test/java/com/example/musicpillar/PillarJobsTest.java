package com.example.musicpillar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.musicpillar.audio.source.MusicSourceType;
import com.example.musicpillar.audio.source.SourceStatus;
import com.example.musicpillar.block.entity.MusicPillarBlockEntity;
import com.example.musicpillar.client.audio.AudioPlaybackManager;
import com.example.musicpillar.config.ModConfig;
import com.example.musicpillar.network.MusicPillarNetworking;
import com.example.musicpillar.registry.ModItems;

import java.util.List;

import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Launcher;

/** Jobs 5, 7 (server side) and 9 to 15: the pillar's screen and what the server makes of it. */
class PillarJobsTest {
    private static final BlockPos POS = new BlockPos(2, 64, 0);

    @BeforeEach
    void openPillar() throws Exception {
        Launcher.start();
        Launcher.move(2.5, 64, 3.5, Direction.NORTH);
        Launcher.place(POS, ModItems.MUSIC_PILLAR.get());
        Launcher.use(POS);
    }

    @AfterEach
    void stopAudio() {
        AudioPlaybackManager.INSTANCE.stopPlayback();
    }

    @Test
    void stationColumnsCountSearchAndScroll() {
        Launcher.frame();
        assertTrue(Launcher.lastFrame.text.containsAll(List.of("26/26", "30/30")));
        List<AbstractWidget> ukraine = Launcher.screen().widgets().subList(3, 9);
        assertEquals("HIT FM", ukraine.get(0).m_6035_().getString());
        AbstractWidget first = ukraine.get(0);

        scroll(first, -1);
        assertEquals("KISS FM", first.m_6035_().getString());
        for (int i = 0; i < 3; i++) scroll(first, 1);
        assertEquals("HIT FM", first.m_6035_().getString());
        for (int i = 0; i < 40; i++) scroll(first, -1);
        assertEquals("ROKS Classic Rock", first.m_6035_().getString());
        assertEquals("Мелодія Disco", ukraine.get(5).m_6035_().getString());

        ((EditBox) Launcher.screen().widgets().get(0)).m_94144_("kIsS ");
        assertEquals("KISS FM", first.m_6035_().getString());
        assertEquals("KISS FM Digital", ukraine.get(3).m_6035_().getString());
        assertFalse(ukraine.get(4).f_93624_ || ukraine.get(4).f_93623_);
        Launcher.frame();
        assertTrue(Launcher.lastFrame.text.contains("4/26"));
    }

    @Test
    void pickingAStationPlaysItOnTheServerAndPlayPauseAndStopMoveItsState() {
        Host.press("Radio Relax");
        Host.press("HIT FM");
        Host.tickUntil("the last pick to reach the server", () -> pillar().isPlaying());
        assertEquals("radio:ua_hitfm", pillar().getSourceIdentifier());
        assertEquals("HIT FM", pillar().getTrackTitle());
        assertEquals(SourceStatus.PLAYING, pillar().getConnectionState());

        Host.nextWindow();
        Host.press("Stop");
        assertEquals(SourceStatus.STOPPED, pillar().getConnectionState());
        assertFalse(pillar().isPlaying());
        Host.nextWindow();
        Host.press("Play/Pause");
        assertEquals(SourceStatus.PLAYING, pillar().getConnectionState());
        send(new MusicPillarNetworking.PlayPausePacket(POS));
        assertEquals(SourceStatus.PAUSED, pillar().getConnectionState());
        assertTrue(pillar().isPaused());
    }

    @Test
    void repeatShuffleAndPublicFollowTheOwnersPermission() {
        Host.press("Repeat");
        assertEquals("ONE", pillar().getRepeatMode());
        Host.nextWindow();
        Host.press("Repeat");
        Host.nextWindow();
        Host.press("Repeat");
        assertEquals("OFF", pillar().getRepeatMode());
        Host.nextWindow();
        Host.press("Public");
        assertFalse(pillar().isPublicAccess());

        ServerPlayer other = Launcher.join();
        Launcher.move(2.5, 64, 3.5, Direction.NORTH);
        Launcher.use(POS);
        Host.press("Shuffle");
        Host.nextWindow();
        Host.press("Public");
        assertFalse(pillar().isShuffleEnabled());
        assertFalse(pillar().isPublicAccess());
        assertFalse(pillar().mayModify(other));

        other.permissionLevel = 2;
        Host.nextWindow();
        Host.press("Shuffle");
        assertTrue(pillar().isShuffleEnabled());
        Host.nextWindow();
        Host.press("Public");
        assertTrue(pillar().isPublicAccess());
    }

    @Test
    void aPrivatePillarTakesChangesFromAnyoneWithoutOwnerPermissionOrWithoutAnOwner() {
        Host.press("Public");
        ServerPlayer other = Launcher.join();
        assertFalse(pillar().mayModify(other));
        ModConfig.REQUIRE_OWNER_PERMISSION.set(false);
        try {
            assertTrue(pillar().mayModify(other));
        } finally {
            ModConfig.REQUIRE_OWNER_PERMISSION.set(true);
        }
        CompoundTag unowned = new CompoundTag();
        unowned.m_128379_("IsPublic", false);
        pillar().m_142466_(unowned);
        assertTrue(pillar().mayModify(other));
        pillar().setPublicAccess(other, true);
        assertTrue(pillar().isPublicAccess());
    }

    @Test
    void slidersSendTheirValuesAndTheServerClampsThem() {
        AbstractSliderButton volume = (AbstractSliderButton) Host.widget("Volume");
        volume.m_5716_(volume.m_252754_() + 4 + (volume.getWidth() - 8) / 4.0, 0);
        Launcher.tick();
        assertEquals(0.25F, pillar().getVolume(), 0.001F);
        assertEquals("Volume: 25%", volume.m_6035_().getString());
        AbstractSliderButton radius = (AbstractSliderButton) Host.widget("Radius");
        Host.nextWindow();
        radius.m_5716_(radius.m_252754_(), 0);
        Launcher.tick();
        assertEquals(1.0F, pillar().getRadius());

        send(new MusicPillarNetworking.VolumePacket(POS, 5F));
        send(new MusicPillarNetworking.RadiusPacket(POS, 1000F));
        assertEquals(1.0F, pillar().getVolume());
        assertEquals(64.0F, pillar().getRadius());
        send(new MusicPillarNetworking.VolumePacket(POS, Float.NaN));
        assertEquals(1.0F, pillar().getVolume());
    }

    @Test
    void theServerDropsPacketsTooSoonTooFarUnloadedOrUnsafe() {
        MusicPillarNetworking.sendToServer(new MusicPillarNetworking.VolumePacket(POS, 0.2F));
        MusicPillarNetworking.sendToServer(new MusicPillarNetworking.VolumePacket(POS, 0.9F));
        Launcher.tick();
        assertEquals(0.2F, pillar().getVolume());

        Launcher.move(2.5, 64, 8.6, Direction.NORTH);
        send(new MusicPillarNetworking.VolumePacket(POS, 0.3F));
        assertEquals(0.2F, pillar().getVolume());
        Launcher.move(2.5, 64, 3.5, Direction.NORTH);
        Launcher.serverLevel.unloadChunk(POS);
        send(new MusicPillarNetworking.VolumePacket(POS, 0.3F));
        assertEquals(0.2F, pillar().getVolume());
    }

    @Test
    void sourcePacketsAreSanitizedAndSeekStaysWithinTheDuration() {
        send(new MusicPillarNetworking.UpdateSourcePacket(POS, "https://stream.example.com/a.mp3?token=abc&bitrate=128#x"));
        assertEquals(MusicSourceType.DIRECT_STREAM, pillar().getSourceType());
        assertEquals("https://stream.example.com/a.mp3?bitrate=128", pillar().getSourceIdentifier());
        send(new MusicPillarNetworking.ConnectSourcePacket(POS, "http://stream.example.com/a.mp3"));
        assertEquals(SourceStatus.INVALID_URL, pillar().getConnectionState());
        assertEquals("https://stream.example.com/a.mp3?bitrate=128", pillar().getSourceIdentifier());
        send(new MusicPillarNetworking.RequestMetadataPacket(POS, "https://192.168.1.2/a.mp3"));
        assertEquals(SourceStatus.INVALID_URL, pillar().getConnectionState());
        send(new MusicPillarNetworking.RequestMetadataPacket(POS, "local:songs/a.ogg"));
        assertEquals("https://stream.example.com/a.mp3?bitrate=128", pillar().getSourceIdentifier());
        send(new MusicPillarNetworking.RequestMetadataPacket(POS, "https://stream.example.com/a.mp3?bitrate=128"));
        assertEquals("a.mp3", pillar().getTrackTitle());
        send(new MusicPillarNetworking.SeekPacket(POS, 15_000L));
        assertEquals(15_000L, pillar().getCurrentPositionMs());

        CompoundTag tag = pillar().m_187482_();
        tag.m_128356_("DurationMs", 10_000L);
        pillar().m_142466_(tag);
        send(new MusicPillarNetworking.SeekPacket(POS, 15_000L));
        assertEquals(10_000L, pillar().getCurrentPositionMs());
        send(new MusicPillarNetworking.SeekPacket(POS, -5L));
        assertEquals(0L, pillar().getCurrentPositionMs());
        send(new MusicPillarNetworking.DisconnectSourcePacket(POS));
        assertEquals(MusicSourceType.UNKNOWN, pillar().getSourceType());
    }

    @Test
    void aPoweredPillarStopsAndIgnoresPlayUntilUnpowered() {
        send(new MusicPillarNetworking.ConnectAndPlayPacket(POS, "radio:us_blues"));
        assertTrue(pillar().isPlaying());
        Launcher.power(POS, true);
        assertFalse(pillar().isPlaying());
        assertTrue(pillar().isRedstoneDisabled());
        send(new MusicPillarNetworking.PlayPausePacket(POS));
        assertFalse(pillar().isPlaying());
        Launcher.frame();
        assertTrue(Launcher.lastFrame.text.contains("Disabled by redstone"));

        Launcher.power(POS, false);
        send(new MusicPillarNetworking.PlayPausePacket(POS));
        assertTrue(pillar().isPlaying());
    }

    @Test
    void breakingAPlayingPillarStopsItOnBothSides() {
        send(new MusicPillarNetworking.ConnectAndPlayPacket(POS, "radio:us_blues"));
        MusicPillarBlockEntity server = pillar();
        MusicPillarBlockEntity client = (MusicPillarBlockEntity) Launcher.clientLevel.m_7702_(POS);
        assertTrue(client.isPlaying());
        Launcher.breakBlock(POS);
        assertFalse(server.isPlaying());
        assertEquals(SourceStatus.STOPPED, server.getConnectionState());
        assertFalse(client.isPlaying());
        assertTrue(client.m_58901_());
        Launcher.tick();
        assertNull(Launcher.screen());
    }

    @Test
    void savedStateComesBackCleanedAndClampedAndReachesTheClient() {
        send(new MusicPillarNetworking.ConnectAndPlayPacket(POS, "radio:us_blues"));
        send(new MusicPillarNetworking.VolumePacket(POS, 0.3F));
        send(new MusicPillarNetworking.RepeatModePacket(POS, "ALL"));
        MusicPillarBlockEntity loaded = new MusicPillarBlockEntity(POS, Launcher.serverLevel.m_8055_(POS));
        loaded.m_142466_(pillar().m_187482_());
        MusicPillarBlockEntity client = (MusicPillarBlockEntity) Launcher.clientLevel.m_7702_(POS);
        for (MusicPillarBlockEntity copy : List.of(loaded, client)) {
            assertEquals("radio:us_blues", copy.getSourceIdentifier());
            assertEquals("181 True Blues", copy.getTrackTitle());
            assertTrue(copy.isPlaying());
            assertEquals(0.3F, copy.getVolume());
            assertEquals("ALL", copy.getRepeatMode());
            assertEquals(Launcher.player().m_20148_(), copy.getOwner());
        }

        CompoundTag bad = new CompoundTag();
        bad.m_128359_("SourceType", "SPOTIFY");
        bad.m_128379_("IsPlaying", true);
        bad.m_128350_("Volume", 7F);
        bad.m_128350_("Radius", 999F);
        bad.m_128359_("TrackTitle", " Song\u0000\n");
        bad.m_128359_("ConnectionState", "NOT_A_STATE");
        bad.m_128356_("DurationMs", -4L);
        loaded.m_142466_(bad);
        assertFalse(loaded.isPlaying());
        assertEquals(SourceStatus.EXTERNAL_PLAYER_REQUIRED, loaded.getConnectionState());
        assertEquals(1F, loaded.getVolume());
        assertEquals(256F, loaded.getRadius());
        assertEquals("Song", loaded.getTrackTitle());
        assertEquals(0L, loaded.getDurationMs());
        assertEquals("OFF", loaded.getRepeatMode());
        assertNull(loaded.getOwner());
        assertTrue(loaded.isPublicAccess());
        bad.m_128359_("SourceType", "WHATEVER");
        bad.m_128359_("ConnectionState", "CONNECTED");
        loaded.m_142466_(bad);
        assertEquals(MusicSourceType.UNKNOWN, loaded.getSourceType());
        assertEquals(SourceStatus.UNSUPPORTED, loaded.getConnectionState());
    }

    @Test
    void theStatusLightIsCyanWhilePlayingRedAfterAnErrorAndOffOtherwise() {
        Launcher.frame();
        assertTrue(Launcher.lastBuffers.builder.colors.isEmpty());
        send(new MusicPillarNetworking.ConnectAndPlayPacket(POS, "radio:us_blues"));
        Launcher.frame();
        assertEquals(4, Launcher.lastBuffers.builder.colors.size());
        assertEquals(0.1F, Launcher.lastBuffers.builder.colors.get(0)[0]);
        assertEquals(1.0F, Launcher.lastBuffers.builder.colors.get(0)[2]);

        CompoundTag tag = pillar().m_187482_();
        tag.m_128379_("IsPlaying", false);
        tag.m_128359_("ConnectionState", "NETWORK_ERROR");
        Launcher.clientLevel.m_7702_(POS).m_142466_(tag);
        Launcher.frame();
        assertEquals(1.0F, Launcher.lastBuffers.builder.colors.get(0)[0]);
        assertEquals(0.1F, Launcher.lastBuffers.builder.colors.get(0)[2]);
        assertEquals(0.45F, Launcher.lastBuffers.builder.colors.get(0)[3]);

        Launcher.breakBlock(POS);
        Launcher.move(3.5, 64, 0.5, Direction.WEST);
        Launcher.place(POS, ModItems.MUSIC_PILLAR.get());
        send(new MusicPillarNetworking.ConnectAndPlayPacket(POS, "radio:us_blues"));
        Launcher.frame();
        assertTrue(Launcher.lastBuffers.builder.positions.get(0).x() > 0.5F, "the light is on an east-facing pillar's east face");
    }

    private static void scroll(AbstractWidget over, double delta) {
        Launcher.screen().m_6050_(over.m_252754_() + 10, over.m_252907_() + 5, delta);
    }

    private static void send(Object packet) {
        Host.nextWindow();
        MusicPillarNetworking.sendToServer(packet);
        Launcher.tick();
    }

    private static MusicPillarBlockEntity pillar() {
        return (MusicPillarBlockEntity) Launcher.serverLevel.m_7702_(POS);
    }
}
