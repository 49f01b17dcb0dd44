/*
 * Drives the mod's client audio end to end inside a launched game, with an HTTPS server on
 * loopback port 8943 answering for stream.test. Tests place a pillar and give it a source through
 * its screen, a packet or AudioPlaybackManager directly. They then tick the game and check the
 * manager's state, the one live sound channel's position, volume and pulled bytes, and the
 * requests the server saw. The server's handler and the tests share REQUESTS, which logs each
 * request, and release, which holds the station's answer back until a test lets it go. start() and
 * restore() reset this shared state, the player's place and the changed config around each test,
 * while serve() and stopServing() bring the server and the copied audio up and down once for the
 * class.
 */
package com.example.musicpillar.client.audio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.musicpillar.Host;
import com.example.musicpillar.audio.provider.MockLicensedAudioProvider;
import com.example.musicpillar.audio.source.AudioStreamInfo;
import com.example.musicpillar.audio.source.MusicSourceParser;
import com.example.musicpillar.audio.source.PlaybackState;
import com.example.musicpillar.audio.source.SourceStatus;
import com.example.musicpillar.audio.source.TrackMetadata;
import com.example.musicpillar.audio.source.adapter.LicensedProviderAdapter;
import com.example.musicpillar.audio.source.adapter.LocalFileAdapter;
import com.example.musicpillar.block.entity.MusicPillarBlockEntity;
import com.example.musicpillar.config.ModConfig;
import com.example.musicpillar.network.MusicPillarNetworking;
import com.example.musicpillar.registry.ModItems;
import com.example.musicpillar.registry.ModSounds;
import com.mojang.blaze3d.audio.Channel;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Launcher;

/**
 * Jobs 6, 7 (client side), 8, 16 and 17, from the launcher's start. The station ua_kyiv and stream.test are this
 * machine (the hosts file and trust store that pom.xml names), where an HTTPS server on the station's port 8943 answers.
 */
class PillarAudioJobsTest {
    /**
     * The pillar's block, whose centre is at z 0.5, so the player that start() places at z 6.5
     * facing north stands 6 blocks in front of it.
     */
    private static final BlockPos POS = new BlockPos(2, 64, 0);
    /**
     * Base for direct tracks; the port matches the one serve() binds, and each appended name, such
     * as tone.mp3, is a path answer() handles.
     */
    private static final String STREAM = "https://stream.test:8943/";
    /** The pillar's volume 0.75 at 6 of its 24 blocks, in front of it: 0.75 × (1 − 6/24)². */
    private static final float NEAR = 0.421875F;
    /**
     * The server's handler threads write to this list and the test thread reads it, hence
     * copy-on-write; each entry is the method and path, plus the Range header when one is sent,
     * e.g. "GET /ranged.mp3 bytes=0-0".
     */
    private static final List<String> REQUESTS = new CopyOnWriteArrayList<>();
    /**
     * Tests replace it on the test thread and handler threads await it, so it is volatile; a latch
     * with count 0 lets the station answer at once.
     */
    private static volatile CountDownLatch release;
    private static HttpsServer server;
    /**
     * The tests folder under the mod's music root, holding copies of the audio resources that
     * local:tests/... sources name.
     */
    private static Path music;

    /**
     * Loads the server key from the test.p12 resource, builds a TLS context from it and starts the
     * server on loopback, then copies noise.ogg, tone.wav and tone.mp3 into the music folder.
     */
    @BeforeAll
    static void serve() throws Exception {
        char[] password = "testpass".toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = resource("test.p12")) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        // Only key managers are given; null trust managers and a null random take the platform
        // defaults.
        tls.init(keys.getKeyManagers(), null, null);
        // A backlog of 0 leaves the queue length to the system.
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8943), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        // A cached pool gives a waiting exchange its own thread, so the station's handler, blocked
        // on release, does not hold up HEAD or GET requests for other paths.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", PillarAudioJobsTest::answer);
        server.start();
        // createDirectories also succeeds when the folder already exists, and returns it.
        music = Files.createDirectories(LocalFileAdapter.musicRoot().resolve("tests"));
        for (String name : List.of("noise.ogg", "tone.wav", "tone.mp3")) {
            try (InputStream in = resource(name)) {
                // REPLACE_EXISTING lets the copy succeed over files already in the folder.
                Files.copy(in, music.resolve(name), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Stops the server without delay and deletes the music folder; walking in reverse order
     * deletes each file before the folder holding it, so the folder goes too, along with the
     * big.wav one test writes.
     */
    @AfterAll
    static void stopServing() throws IOException {
        server.stop(0);
        try (Stream<Path> files = Files.walk(music)) {
            files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
        }
    }

    /**
     * After Launcher.start(), ends any playback the last test left, puts the player 6 blocks in
     * front of the pillar facing it, ticks once, then empties the request log and opens the latch.
     */
    @BeforeEach
    void start() throws Exception {
        Launcher.start();
        AudioPlaybackManager.INSTANCE.stopPlayback();
        Launcher.move(2.5, 64.5, 6.5, Direction.NORTH);
        Launcher.tick();
        REQUESTS.clear();
        release = new CountDownLatch(0);
    }

    /**
     * Puts back the record volume and the four config values tests change, so no test sees
     * another's settings.
     */
    @AfterEach
    void restore() {
        Minecraft.m_91087_().f_91066_.setVolume(SoundSource.RECORDS, 1.0F);
        ModConfig.MAX_SIMULTANEOUS_PILLARS.set(8);
        ModConfig.ENABLE_OCCLUSION.set(false);
        ModConfig.MAX_TRACK_SIZE_MB.set(128);
        ModConfig.CACHE_METADATA_SECONDS.set(300);
    }

    /**
     * Holds the station's answer to see CONNECTING, then checks that the stream plays at the
     * pillar, keeps reading, and follows the record volume and the listener's side and distance;
     * reopening and stopping through the screen must leave no channel and never fetch the station
     * again.
     */
    @Test
    void pickingAStationPlaysItsStreamAtThePillar() {
        // One count keeps answer() waiting before it sends headers, so the manager is still
        // CONNECTING when the request arrives.
        release = new CountDownLatch(1);
        pickKyiv();
        Host.tickUntil("the station's request", () -> REQUESTS.contains("GET /kyiv_fm_128k"));
        assertEquals(PlaybackState.CONNECTING, state());
        release.countDown();
        waitFor(PlaybackState.PLAYING);
        // The server's copy of the pillar records the station identifier and title picked on the
        // client's screen.
        MusicPillarBlockEntity pillar = (MusicPillarBlockEntity) Launcher.serverLevel.m_7702_(POS);
        assertEquals("radio:ua_kyiv", pillar.getSourceIdentifier());
        assertEquals("Київ FM", pillar.getTrackTitle());
        assertTrue(pillar.isPlaying());

        Channel channel = channel();
        assertEquals(0.0D, channel.position().m_82554_(Vec3.m_82512_(POS)));
        // More bytes after one tick show the channel keeps reading the stream.
        long pulled = channel.pulledBytes();
        Launcher.tick();
        assertTrue(channel.pulledBytes() > pulled);
        assertEquals(NEAR, channel.volume(), 1.0E-4F);
        // The record volume multiplies the distance volume: 0.421875 × 0.5 = 0.2109375.
        Minecraft.m_91087_().f_91066_.setVolume(SoundSource.RECORDS, 0.5F);
        Launcher.tick();
        assertEquals(NEAR * 0.5F, channel.volume(), 1.0E-4F);
        Minecraft.m_91087_().f_91066_.setVolume(SoundSource.RECORDS, 1.0F);
        // At z −5.5 the player is again 6 blocks from the centre at z 0.5, but behind it facing
        // south; only the side changes, and the expected volume drops to 0.421875 × 0.55 ≈ 0.232.
        Launcher.move(2.5, 64.5, -5.5, Direction.SOUTH);
        Launcher.tick();
        assertEquals(NEAR * 0.55F, channel.volume(), 1.0E-4F);
        // At z 12.5 the distance is 12 of the 24 blocks: 0.75 × (1 − 12/24)² = 0.75 × 0.25 =
        // 0.1875.
        Launcher.move(2.5, 64.5, 12.5, Direction.NORTH);
        Launcher.tick();
        assertEquals(0.1875F, channel.volume(), 1.0E-4F);
        // Moving about opens no screen.
        assertNull(Launcher.screen());

        Launcher.move(2.5, 64.5, 6.5, Direction.NORTH);
        // Using the pillar while it plays keeps PLAYING and the same channel rather than starting
        // the stream again.
        Launcher.use(POS);
        Launcher.tick();
        assertEquals(PlaybackState.PLAYING, state());
        assertSame(channel, channel());
        Host.nextWindow();
        Host.press("Stop");
        Minecraft.m_91087_().f_91074_.m_6915_();
        Launcher.use(POS);
        // After Stop and another use, the manager settles at READY with no live channel.
        waitFor(PlaybackState.READY);
        assertTrue(live().isEmpty());
        // A single GET shows the station was fetched only once through all the steps above.
        assertEquals(List.of("GET /kyiv_fm_128k"), REQUESTS);
    }

    /**
     * Pause must halt the channel so that a tick pulls no bytes, resume must restart that same
     * channel, and Stop ends it.
     */
    @Test
    void playPauseAndStopPauseResumeAndEndTheChannel() {
        pickKyiv();
        waitFor(PlaybackState.PLAYING);
        Channel channel = channel();
        Host.nextWindow();
        Host.press("Play/Pause");
        assertEquals(PlaybackState.PAUSED, state());
        assertFalse(channel.playing());
        long pulled = channel.pulledBytes();
        Launcher.tick();
        assertEquals(pulled, channel.pulledBytes());
        Host.nextWindow();
        Host.press("Play/Pause");
        assertEquals(PlaybackState.PLAYING, state());
        assertTrue(channel.playing());
        Host.nextWindow();
        Host.press("Stop");
        assertEquals(PlaybackState.STOPPED, state());
        assertTrue(channel.m_83680_());
    }

    /**
     * Breaking the block on the server is enough, after one tick, for the client to end the
     * channel and go to STOPPED.
     */
    @Test
    void breakingThePillarEndsItsChannel() {
        pickKyiv();
        waitFor(PlaybackState.PLAYING);
        Channel channel = channel();
        Launcher.breakBlock(POS);
        Launcher.tick();
        assertTrue(channel.m_83680_());
        assertEquals(PlaybackState.STOPPED, state());
    }

    /**
     * The Test button plays ModSounds.TEST_MUSIC as the one sound instance, with the same distance
     * and side volumes as a stream, and it is gone after six seconds.
     */
    @Test
    void theTestButtonPlaysTheTestSoundAtThePillarForSixSeconds() {
        Launcher.place(POS, ModItems.MUSIC_PILLAR.get());
        Launcher.use(POS);
        Host.press("Test");
        List<AbstractTickableSoundInstance> playing = Minecraft.m_91087_().m_91106_().playing;
        assertEquals(1, playing.size());
        assertSame(ModSounds.TEST_MUSIC.get(), playing.get(0).sound());
        assertEquals(NEAR, playing.get(0).volume(), 1.0E-4F);
        Launcher.move(2.5, 64.5, -5.5, Direction.SOUTH);
        Launcher.tick();
        assertEquals(NEAR * 0.55F, playing.get(0).volume(), 1.0E-4F);
        // 6100 ms waits 100 ms past six seconds before the tick that should drop the sound.
        Host.pause(6100);
        Launcher.tick();
        assertTrue(playing.isEmpty());
    }

    /**
     * With the limit at 1, the second pillar's Test press adds no second sound.
     */
    @Test
    void noMoreTestSoundsPlayAtOnceThanMaxSimultaneousPillars() {
        ModConfig.MAX_SIMULTANEOUS_PILLARS.set(1);
        for (BlockPos pos : List.of(POS, POS.m_7918_(2, 0, 0))) {
            Launcher.place(pos, ModItems.MUSIC_PILLAR.get());
            Launcher.use(pos);
            Host.press("Test");
        }
        assertEquals(1, Minecraft.m_91087_().m_91106_().playing.size());
    }

    /**
     * Ten ticks with a clear line keep the full volume; a television placed at (2, 65, 3), between
     * the pillar at z 0 and the player at z 6.5, cuts it to 0.65 of that, about 0.274.
     */
    @Test
    void occlusionMufflesTheTestSoundOnlyWhenAnotherBlockStandsBetween() {
        ModConfig.ENABLE_OCCLUSION.set(true);
        Launcher.place(POS, ModItems.MUSIC_PILLAR.get());
        Launcher.use(POS);
        Host.press("Test");
        AbstractTickableSoundInstance sound = Minecraft.m_91087_().m_91106_().playing.get(0);
        for (int i = 0; i < 10; i++) Launcher.tick();
        assertEquals(NEAR, sound.volume(), 1.0E-4F);
        Launcher.place(new BlockPos(2, 65, 3), ModItems.TELEVISION.get());
        for (int i = 0; i < 10; i++) Launcher.tick();
        assertEquals(NEAR * 0.65F, sound.volume(), 1.0E-4F);
    }

    /** Job 16, and job 7's end of a track: it turns PLAYING into STOPPED. */
    @Test
    void localOggAndWavFilesAndADirectHttpsMp3PlayAtThePillarToTheirEnd() {
        // Each call returns the bytes the channel pulled before it stopped; the wav must give
        // exactly 1600 and the mp3 4608, while the ogg need only reach 19200.
        Launcher.place(POS, ModItems.MUSIC_PILLAR.get());
        assertTrue(playToEnd("local:tests/noise.ogg") >= 19200);
        assertEquals(1600, playToEnd("local:tests/tone.wav"));
        assertEquals(4608, playToEnd(STREAM + "tone.mp3"));
        // Only the mp3 reaches the server, with a HEAD before its GET; the two local files make no
        // requests.
        assertEquals(List.of("HEAD /tone.mp3", "GET /tone.mp3"), REQUESTS);
    }

    @Test
    void localFilesOutOfTheFolderOfAnotherKindOrOverTheSizeLimitAreRefused() throws IOException {
        // 2^20 + 1 = 1048577 bytes, one byte over the 1 MB limit set next, so big.wav is refused
        // both when validated and when prepared.
        Files.write(music.resolve("big.wav"), new byte[(1 << 20) + 1]);
        ModConfig.MAX_TRACK_SIZE_MB.set(1);
        // Climbing out with ../.. is refused as INVALID_URL, and a local mp3 as UNSUPPORTED even
        // though tone.mp3 is in the folder.
        assertEquals(SourceStatus.INVALID_URL, validate("local:tests/../../tone.wav"));
        assertEquals(SourceStatus.UNSUPPORTED, validate("local:tests/tone.mp3"));
        assertEquals(SourceStatus.UNSUPPORTED, validate("local:tests/big.wav"));
        assertEquals(PlaybackState.ERROR, prepared("local:tests/big.wav"));
    }

    @Test
    void directStreamsFallBackToARangedGetAndRefuseHttpRedirectsOtherTypesAndOversizedTracks() {
        // answer() refuses HEAD for /ranged paths with 405, so the manager falls back to a GET for
        // byte 0 only and takes the size from Content-Range.
        assertEquals(PlaybackState.READY, prepared(STREAM + "ranged.mp3"));
        assertEquals(List.of("HEAD /ranged.mp3", "GET /ranged.mp3 bytes=0-0"), REQUESTS);
        // away.mp3 redirects to an http URL and page.html comes as text/html; huge.mp3 (by
        // Content-Length) and ranged-huge.mp3 (by Content-Range) report 129 << 20 = 135266304
        // bytes, above the 128 MB that restore() sets.
        for (String refused : List.of("away.mp3", "page.html", "huge.mp3", "ranged-huge.mp3")) {
            assertEquals(PlaybackState.ERROR, prepared(STREAM + refused), refused);
        }
    }

    @Test
    void musicServiceLinksNeedAnExternalPlayer() {
        Launcher.place(POS, ModItems.MUSIC_PILLAR.get());
        // Each of the four service links leaves the manager at EXTERNAL_PLAYER_REQUIRED; toggling
        // the pillar afterwards ends in ERROR instead of playback.
        for (String link : List.of("https://open.spotify.com/track/1", "https://music.youtube.com/watch?v=abcdefghijk",
                "https://soundcloud.com/artist/track", "https://music.yandex.ru/album/1/track/2")) {
            AudioPlaybackManager.INSTANCE.prepare(link);
            assertEquals(PlaybackState.EXTERNAL_PLAYER_REQUIRED, state(), link);
        }
        AudioPlaybackManager.INSTANCE.toggle((MusicPillarBlockEntity) Launcher.clientLevel.m_7702_(POS));
        assertEquals(PlaybackState.ERROR, state());
    }

    @Test
    void metadataComesFromTheCacheWithinItsLifetime() {
        // A lifetime of 0 seconds forces a fresh lookup; raising it to 300 serves that same object
        // from the cache, so the lifetime is read at lookup rather than when storing; back at 0
        // and after a 5 ms pause, a new object comes back.
        ModConfig.CACHE_METADATA_SECONDS.set(0);
        TrackMetadata fresh = AudioPlaybackManager.INSTANCE.prepare("local:tests/tone.wav").join();
        ModConfig.CACHE_METADATA_SECONDS.set(300);
        assertSame(fresh, AudioPlaybackManager.INSTANCE.prepare("local:tests/tone.wav").join());
        ModConfig.CACHE_METADATA_SECONDS.set(0);
        Host.pause(5);
        TrackMetadata expired = AudioPlaybackManager.INSTANCE.prepare("local:tests/tone.wav").join();
        assertNotSame(fresh, expired);
        assertEquals("tone.wav", expired.title());
    }

    @Test
    void theLicensedAdapterServesLicensedSourcesThroughItsProvider() {
        // Only identifiers with the licensed: prefix validate; the mock provider supplies the
        // title and an ogg stream over https.
        LicensedProviderAdapter adapter = new LicensedProviderAdapter(new MockLicensedAudioProvider());
        assertTrue(adapter.supportsInGamePlayback());
        assertEquals(SourceStatus.VALID, adapter.validate("licensed:track-1"));
        assertEquals(SourceStatus.UNSUPPORTED, adapter.validate("track-1"));
        assertEquals("Licensed test track", adapter.resolveMetadata("licensed:track-1").join().title());
        AudioStreamInfo stream = adapter.resolvePlayableStream("licensed:track-1").join();
        assertEquals("audio/ogg", stream.contentType());
        assertEquals("https", stream.uri().getScheme());
    }

    /** Opens the pillar's screen and picks a row, then, within 180 ms, Київ FM, which alone counts. */
    private static void pickKyiv() {
        Launcher.place(POS, ModItems.MUSIC_PILLAR.get());
        Launcher.use(POS);
        Host.press("Radio Relax");
        ((EditBox) Host.widget("Search")).m_94144_("Київ");
        Host.press("Київ FM");
    }

    /** As the mod's client does with a source: the server is told, then it is prepared and started at the pillar. */
    private static long playToEnd(String source) {
        Host.nextWindow();
        MusicPillarNetworking.sendToServer(new MusicPillarNetworking.UpdateSourcePacket(POS, source));
        // One tick lets the server take the packet before its block entity is checked.
        Launcher.tick();
        assertEquals(PlaybackState.READY, prepared(source));
        assertEquals(source, ((MusicPillarBlockEntity) Launcher.serverLevel.m_7702_(POS)).getSourceIdentifier());
        // The toggle takes the client level's copy of the pillar.
        AudioPlaybackManager.INSTANCE.toggle((MusicPillarBlockEntity) Launcher.clientLevel.m_7702_(POS));
        waitFor(PlaybackState.PLAYING);
        // The channel is taken while it plays, and its byte count is read once the track has ended
        // in STOPPED.
        Channel channel = channel();
        waitFor(PlaybackState.STOPPED);
        return channel.pulledBytes();
    }

    /**
     * Any state other than CONNECTING ends the wait, so ERROR and EXTERNAL_PLAYER_REQUIRED come
     * back as readily as READY.
     */
    private static PlaybackState prepared(String source) {
        AudioPlaybackManager.INSTANCE.prepare(source);
        Host.tickUntil(source, () -> state() != PlaybackState.CONNECTING);
        return state();
    }

    private static SourceStatus validate(String source) {
        // orElseThrow fails the test when no adapter takes the source.
        return MusicSourceParser.adapterFor(source).orElseThrow().validate(source);
    }

    private static PlaybackState state() {
        return AudioPlaybackManager.INSTANCE.state();
    }

    /**
     * Ticks the game until the manager reports the given state.
     */
    private static void waitFor(PlaybackState state) {
        Host.tickUntil(state.name(), () -> state() == state);
    }

    /**
     * Collects the channel of each sound-engine handle that m_120151_ does not flag.
     */
    private static List<Channel> live() {
        return Minecraft.m_91087_().m_91106_().f_120349_.f_120224_.handles.stream().filter(handle -> !handle.m_120151_())
                .map(handle -> handle.channel).toList();
    }

    private static Channel channel() {
        List<Channel> live = live();
        // Exactly one live channel is required, so playback that opened a second one fails here.
        assertEquals(1, live.size());
        return live.get(0);
    }

    private static InputStream resource(String name) {
        // Reads from /audio on the test class path.
        return PillarAudioJobsTest.class.getResourceAsStream("/audio/" + name);
    }

    /** The stream server: a live station, a track, ones that refuse HEAD, a redirect to http, a page, huge tracks. */
    private static void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String range = exchange.getRequestHeaders().getFirst("Range");
        boolean head = exchange.getRequestMethod().equals("HEAD");
        // Logged before answering, so refused and redirected requests appear in REQUESTS too.
        REQUESTS.add(exchange.getRequestMethod() + " " + path + (range == null ? "" : " " + range));
        byte[] mp3;
        // Every body, full or partial, comes from tone.mp3.
        try (InputStream in = resource("tone.mp3")) {
            mp3 = in.readAllBytes();
        }
        // Only .html paths are labelled text/html; all others, even the redirect, claim
        // audio/mpeg.
        exchange.getResponseHeaders().set("Content-Type", path.endsWith(".html") ? "text/html" : "audio/mpeg");
        try {
            if (path.equals("/kyiv_fm_128k")) {
                // Blocks until the test counts release down; a length of 0 sends the body chunked,
                // and 2000 copies of the track make a long body that behaves like a live station.
                release.await();
                exchange.sendResponseHeaders(200, 0);
                for (int i = 0; i < 2000; i++) exchange.getResponseBody().write(mp3);
            } else if (path.equals("/away.mp3")) {
                exchange.getResponseHeaders().set("Location", "http://stream.test:8943/tone.mp3");
                exchange.sendResponseHeaders(302, -1);
            } else if (head && path.startsWith("/ranged")) {
                exchange.sendResponseHeaders(405, -1);
            } else if (head) {
                // Content-Length is given explicitly while -1 sends no body; huge.mp3 claims 129
                // << 20 bytes, any other path the track's real length.
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(path.equals("/huge.mp3") ? 129L << 20 : mp3.length));
                exchange.sendResponseHeaders(200, -1);
            } else if (range != null) {
                // A ranged GET gets byte 0 alone with status 206, and a total of 129 << 20 for any
                // path containing huge, else the track's length.
                exchange.getResponseHeaders().set("Content-Range", "bytes 0-0/" + (path.contains("huge") ? 129L << 20 : mp3.length));
                exchange.sendResponseHeaders(206, 1);
                exchange.getResponseBody().write(mp3, 0, 1);
            } else {
                // A plain GET gets the whole track.
                exchange.sendResponseHeaders(200, mp3.length);
                exchange.getResponseBody().write(mp3);
            }
        } catch (IOException | InterruptedException gone) {
            // the listener stopped the stream
        } finally {
            // Closing in finally ends the exchange on every path, including refused and failed
            // ones.
            exchange.close();
        }
    }
}
