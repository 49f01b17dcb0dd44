/*
 * Tests the television end to end. A video is set from the screen or straight by packet, and the
 * server applies rate, range and value limits to those packets. On the client, a browser plays the
 * video and reports its progress through the page title. That browser is closed when the
 * television is powered off, broken, far away or gone. Each test closes every browser before and
 * after, starts a session, stands the player 8 blocks south facing north and places a television
 * at POS, so no browser carries over between tests.
 */
package com.example.musicpillar;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cinemamod.mcef.MCEFBrowser;
import com.example.musicpillar.block.entity.TelevisionBlockEntity;
import com.example.musicpillar.client.video.TelevisionBrowserManager;
import com.example.musicpillar.network.TelevisionNetworking;
import com.example.musicpillar.registry.ModItems;
import com.example.musicpillar.util.YouTubeVideoParser;
import com.mojang.blaze3d.vertex.BufferUploader;

import java.util.List;

import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Launcher;

/** Jobs 19-22: the television's screen, its packets on the server, its browser and picture, and breaking it. */
class TelevisionJobsTest {
    private static final BlockPos POS = new BlockPos(0, 64, 0);
    /**
     * An 11-character id, which the parser accepts bare or inside a YouTube link.
     */
    private static final String ID = "dQw4w9WgXcQ";

    @BeforeEach
    void start() throws Exception {
        // Clears browsers left behind by any earlier test before the new session starts.
        TelevisionBrowserManager.closeAll();
        Launcher.start();
        // 8 blocks south of the television, eyes at the height its sound comes from
        Launcher.move(0.5, 65.13, 8.5, Direction.NORTH);
        Launcher.place(POS, ModItems.TELEVISION.get());
    }

    @AfterEach
    void closeBrowsers() {
        TelevisionBrowserManager.closeAll();
    }

    @Test
    void theScreenLoadsALinkAndItsControlsFollowTheTelevision() {
        Launcher.use(POS);
        EditBox url = (EditBox) Launcher.screen().widgets().stream().filter(EditBox.class::isInstance).findFirst().orElseThrow();
        // The screen refuses a non-YouTube link: it draws an error line, and the server's revision
        // stays 0, so nothing was applied.
        url.m_94144_("https://vimeo.com/12345");
        Host.press("Load");
        Launcher.frame();
        assertTrue(Launcher.lastFrame.text.contains("Not a YouTube link or id"));
        assertEquals(0, server().getRevision());

        url.m_94144_("https://youtu.be/" + ID);
        Host.press("Load");
        // After the press's tick, the parsed id has reached the client's block entity.
        assertEquals(ID, client().getVideoId());
        Host.nextWindow();
        Host.press("+10s");
        // The first seek raises the seek revision to 1 even though no duration is known yet.
        assertEquals(1, server().getSeekRevision());
        Launcher.frame();
        MCEFBrowser browser = browser();
        // The title format is "MP_TV:" plus position and duration in seconds; this acts as the
        // page reporting 235 s of a 240 s video.
        browser.setTitle("MP_TV:235:240");

        Host.nextWindow();
        Host.press("+10s");
        // From the reported 235 s, +10s would give 245, which is held at the 240 s duration; -10s
        // then gives 230.
        assertEquals(240.0, server().getSeekSeconds());
        Host.nextWindow();
        Host.press("-10s");
        assertEquals(230.0, server().getSeekSeconds());
        Host.nextWindow();
        // Clicking a quarter of the way along the track between its 4-pixel ends picks 240 × 0.25
        // = 60 s, which reaches the server and is also sent to the browser as a seekTo script.
        AbstractWidget seek = sliders().get(0);
        ((AbstractSliderButton) seek).m_7691_(seek.m_252754_() + 4 + (seek.getWidth() - 8) / 4.0, 0);
        Launcher.tick();
        assertEquals(60.0, server().getSeekSeconds());
        assertTrue(browser.scripts().stream().anyMatch(s -> s.contains("seekTo(60.0,true)")));

        Host.nextWindow();
        // Host.widget matches labels by prefix, so "Volume: 75" also checks the starting value;
        // after the slide the label starts with "Volume: 20".
        slide(Host.widget("Volume: 75"), 0.2);
        assertEquals(0.2F, server().getVolume(), 1e-6);
        // released within the sliders' 75 and 90 ms of their last update
        Host.pause(45);
        // Sent only 45 ms after the first slide, this value must still reach the server.
        slide(Host.widget("Volume: 20"), 0.5);
        assertEquals(0.5F, server().getVolume(), 1e-6);
        Host.nextWindow();
        slide(Host.widget("Sound radius: 32"), 1.0);
        // Full travel gives 96. Halfway gives 50, which puts the low end at 4: 4 + (96 − 4) × 0.5
        // = 50.
        assertEquals(96F, server().getSoundRadius());
        Host.pause(45);
        slide(Host.widget("Sound radius: 96"), 0.5);
        assertEquals(50F, server().getSoundRadius());
        // The label follows the server's new value.
        Host.widget("Sound radius: 50");

        Host.nextWindow();
        Host.press("Mute");
        assertTrue(server().isMuted());
        Host.nextWindow();
        Host.press("Spatial sound: on");
        assertFalse(server().isSpatialSound());
        // The spatial button's label flips from on to off once the server's state changes.
        Host.widget("Spatial sound: off");
        Host.nextWindow();
        Host.press("Pause");
        assertFalse(server().isPlaying());
        Host.nextWindow();
        Host.press("Unmute");
        // The labels name the action: a paused, unmuted television offers Play and Mute.
        Host.widget("Play");
        Host.widget("Mute");

        Host.nextWindow();
        Host.press("Power off");
        // Powering off closes the browser as well as turning the server's state off.
        assertTrue(browser.isClosed());
        assertFalse(server().isPoweredOn());
    }

    @Test
    void theServerSetsAVideoFromItsParsedIdAndPowersItOn() {
        // The id is found after another query parameter and with a trailing &t=3, and the stored
        // source URL is the canonical form, not the link as typed.
        TelevisionNetworking.sendToServer(new TelevisionNetworking.SetVideoPacket(POS, "https://www.youtube.com/watch?list=x&v=" + ID + "&t=3"));
        Launcher.tick();
        assertEquals(ID, server().getVideoId());
        assertEquals(YouTubeVideoParser.canonicalUrl(ID), server().getSourceUrl());
        // Setting a video is enough to power the television on and start it playing.
        assertTrue(server().isPoweredOn() && server().isPlaying());
        assertEquals(ID, client().getVideoId());
    }

    @Test
    void televisionPacketsAreDroppedWithinTheWindowOutOfRangeOrUnloaded() {
        // This mute waits out the window, but the spatial packet right behind it falls inside the
        // same window and is dropped, so spatial sound stays on.
        send(new TelevisionNetworking.MutePacket(POS, true));
        TelevisionNetworking.sendToServer(new TelevisionNetworking.SpatialSoundPacket(POS, false));
        Launcher.tick();
        assertTrue(server().isMuted());
        assertTrue(server().isSpatialSound());

        // At z 17 the player is 16.5 blocks from the centre, so the server ignores the unmute.
        Launcher.move(0.5, 64, 17, Direction.NORTH);
        send(new TelevisionNetworking.MutePacket(POS, false));
        assertTrue(server().isMuted());
        Launcher.move(0.5, 64, 8.5, Direction.NORTH);
        // Back in range, the packet is still dropped while the chunk is unloaded.
        Launcher.serverLevel.unloadChunk(POS);
        send(new TelevisionNetworking.MutePacket(POS, false));
        assertTrue(server().isMuted());
    }

    @Test
    void televisionPacketsAreClampedAndNeedAVideoToPlayOrSeek() {
        send(new TelevisionNetworking.PlaybackPacket(POS, 0));
        send(new TelevisionNetworking.SeekPacket(POS, 30));
        send(new TelevisionNetworking.SetVideoPacket(POS, "not a video"));
        // Play and seek do nothing without a video, and an unparsable link is refused, so the
        // television stays off at revision 0.
        assertFalse(server().isPoweredOn());
        assertEquals(0, server().getRevision());

        send(new TelevisionNetworking.VolumePacket(POS, 1.5F));
        send(new TelevisionNetworking.SoundRadiusPacket(POS, 1F));
        send(new TelevisionNetworking.SetVideoPacket(POS, ID));
        send(new TelevisionNetworking.SeekPacket(POS, -5));
        // Values are clamped: volume 1.5 becomes 1, radius 1 becomes 4, and seek −5 becomes 0.
        assertEquals(1F, server().getVolume());
        assertEquals(4F, server().getSoundRadius());
        assertEquals(0.0, server().getSeekSeconds());
        assertEquals(2, server().getSeekRevision());
        send(new TelevisionNetworking.PlaybackPacket(POS, 2));
        send(new TelevisionNetworking.PlaybackPacket(POS, 7));
        // After codes 2 and 7 the television is off; code 1 then powers it on without playing.
        assertFalse(server().isPoweredOn());
        send(new TelevisionNetworking.PlaybackPacket(POS, 1));
        assertTrue(server().isPoweredOn());
        assertFalse(server().isPlaying());
    }

    @Test
    void aRenderedTelevisionHasOneBrowserThatFollowsThePageUntilItIsTurnedOff() {
        // The video is set straight on the server's block entity, with the player as the one
        // acting, instead of through a packet.
        server().setVideo(Launcher.player(), ID);
        Launcher.use(POS);
        // Turning east from the same spot puts the television on the player's left, which the
        // spatial script gives as x −1.0.
        Launcher.move(0.5, 65.13, 8.5, Direction.EAST);
        Launcher.frame();
        MCEFBrowser browser = browser();
        // The browser loads the autoplay player URL at 960 × 540.
        assertEquals(YouTubeVideoParser.playerUrl(ID, true), browser.getURL());
        assertEquals(List.of(960, 540), List.of(browser.size()[0], browser.size()[1]));
        List<List<float[]>> drawn = BufferUploader.drawn.stream().map(b -> b.colors()).toList();
        assertEquals(6, drawn.size());
        // While on, the second buffer's third vertex is drawn white at full alpha; after power-off
        // the same vertex turns dark.
        assertArrayEquals(new float[]{1.0F, 1.0F, 1.0F, 1.0F}, drawn.get(1).get(2));
        assertTrue(spatial(browser).get(0).contains("v.volume=0.421875;"));
        assertTrue(spatial(browser).get(0).contains("positionX.setTargetAtTime(-1.0,"));

        Launcher.frame();
        assertSame(browser, browser());
        assertEquals(1, states(browser));
        // A second frame straight away reuses the browser and sends the style and spatial scripts
        // no more.
        assertEquals(1, spatial(browser).size());
        Host.pause(110);
        Launcher.frame();
        // After 110 ms a frame sends the spatial script again.
        assertEquals(2, spatial(browser).size());
        Host.pause(600);
        Launcher.frame();
        // After a further 600 ms the style script goes out a second time.
        assertEquals(2, states(browser));
        // The seek slider stays inactive until the page has reported a duration.
        assertFalse(sliders().get(0).f_93623_);

        browser.setTitle("MP_TV:12.5:240");
        Launcher.tick();
        Launcher.frame();
        // 12.5 of 240 seconds is shown as 0:12 / 4:00, with the fraction dropped, and the seek
        // slider becomes active.
        assertTrue(Launcher.lastFrame.text.contains("0:12 / 4:00"));
        assertTrue(sliders().get(0).f_93623_);

        server().powerOff(Launcher.player());
        Launcher.tick();
        // A server power-off reaches the client on the next tick and closes the browser.
        assertTrue(browser.isClosed());
        Launcher.frame();
        assertEquals(0.035F, BufferUploader.drawn.get(1).colors().get(2)[1]);

        Launcher.breakBlock(POS);
        Launcher.move(8.5, 65.13, 0.5, Direction.WEST);
        Launcher.place(POS, ModItems.TELEVISION.get());
        Launcher.frame();
        // The player stands east of POS facing west, so the new television faces east and its
        // casing's first vertex sits at x 0.75.
        assertEquals(0.75F, BufferUploader.drawn.get(0).positions().get(0).x(), 1e-4F, "an east-facing casing is on the east side");
    }

    @Test
    void onlyAWellFormedReportFromItsOwnBrowserMovesTheTime() {
        server().setVideo(Launcher.player(), ID);
        Launcher.frame();
        MCEFBrowser browser = browser();
        browser.setTitle("MP_TV:3725.9:7200");
        // Only the first title is taken: a position that is not a number, a negative position and
        // a title without the prefix all leave 3725.9 of 7200 in place.
        browser.setTitle("MP_TV:x:7300");
        browser.setTitle("MP_TV:-1:0");
        browser.setTitle("A video - YouTube");
        BlockPos other = new BlockPos(1, 64, 0);
        Launcher.place(other, ModItems.TELEVISION.get());
        ((TelevisionBlockEntity) Launcher.serverLevel.m_7702_(other)).setVideo(Launcher.player(), "abcdefghijk");
        Launcher.frame();
        // A second television's browser reports 5 of 10, which must not change the playback info
        // kept for POS.
        TelevisionBrowserManager.browserFor((TelevisionBlockEntity) Launcher.clientLevel.m_7702_(other)).setTitle("MP_TV:5:10");
        assertEquals(new TelevisionBrowserManager.PlaybackInfo(3725.9, 7200), TelevisionBrowserManager.playbackInfo(POS));
        Launcher.use(POS);
        Launcher.frame();
        // 3725.9 s is shown as 1:02:05 and 7200 s as 2:00:00, with an hours field.
        assertTrue(Launcher.lastFrame.text.contains("1:02:05 / 2:00:00"));
    }

    @Test
    void aFarOrMissingTelevisionsBrowserClosesOnCleanup() {
        server().setVideo(Launcher.player(), ID);
        Launcher.frame();
        MCEFBrowser far = browser();
        Launcher.move(0.5, 64, 97.5, Direction.NORTH);
        // At z 97.5 the player is 97 blocks away. Closing happens during later ticks, so the test
        // ticks until it does.
        Host.tickUntil("the far browser to close", far::isClosed);

        Launcher.move(0.5, 64, 8.5, Direction.NORTH);
        Launcher.frame();
        MCEFBrowser missing = browser();
        // Coming back opens a new browser instead of reviving the closed one.
        assertNotSame(far, missing);
        Launcher.clientLevel.removeBlockEntity(POS);
        // With the client's block entity gone, the tick cleanup closes its browser as well.
        Host.tickUntil("the missing television's browser to close", missing::isClosed);
    }

    @Test
    void breakingATelevisionClosesItsBrowser() {
        server().setVideo(Launcher.player(), ID);
        Launcher.frame();
        MCEFBrowser browser = browser();
        Launcher.breakBlock(POS);
        // Breaking closes the browser at once, with no tick in between.
        assertTrue(browser.isClosed());
        assertNull(Launcher.clientLevel.m_7702_(POS));
    }

    /**
     * Waits past the per-player window first, so the packet isn't dropped by the previous test
     * step's packet.
     */
    private static void send(TelevisionNetworking.PosPacket packet) {
        Host.nextWindow();
        TelevisionNetworking.sendToServer(packet);
        Launcher.tick();
    }

    /**
     * Gives m_7691_ an x at the fraction along the track between its 4-pixel ends: 0.5 on a
     * 200-wide slider is x + 4 + 96. The tick then carries the change to the server.
     */
    private static void slide(AbstractWidget slider, double value) {
        ((AbstractSliderButton) slider).m_7691_(slider.m_252754_() + 4 + (slider.getWidth() - 8) * value, 0);
        Launcher.tick();
    }

    private static List<AbstractWidget> sliders() {
        return Launcher.screen().widgets().stream().filter(AbstractSliderButton.class::isInstance).toList();
    }

    private static long states(MCEFBrowser browser) {
        // Counts the style scripts sent to the browser, marked by the "musicpillar-tv-style" text.
        return browser.scripts().stream().filter(s -> s.contains("musicpillar-tv-style")).count();
    }

    private static List<String> spatial(MCEFBrowser browser) {
        // The spatial-sound scripts are the ones that set "v.volume=".
        return browser.scripts().stream().filter(s -> s.contains("v.volume=")).toList();
    }

    private static MCEFBrowser browser() {
        // The browser kept for the client's block entity at POS.
        return TelevisionBrowserManager.browserFor(client());
    }

    private static TelevisionBlockEntity server() {
        return (TelevisionBlockEntity) Launcher.serverLevel.m_7702_(POS);
    }

    private static TelevisionBlockEntity client() {
        return (TelevisionBlockEntity) Launcher.clientLevel.m_7702_(POS);
    }
}
