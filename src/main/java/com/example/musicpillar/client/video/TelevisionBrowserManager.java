/*
 * Keeps at most one embedded browser per television position, created on demand by browserFor and
 * closed when the television is off, its video id is blank or changed, or when tick finds it
 * missing or too far away. Each browser is driven by injected JavaScript. applyState sets up the
 * page and sends seek and play/pause commands, and applySpatialAudio pushes volume and panner
 * position. The page reports playback back through its document title, which a display handler
 * installed once parses into volatile Session fields that playbackInfo reads. tick is expected to
 * run regularly, and it closes every session when no world or player is present.
 */
package com.example.musicpillar.client.video;

import com.cinemamod.mcef.MCEF;
import com.cinemamod.mcef.MCEFBrowser;
import com.example.musicpillar.MusicPillarMod;
import com.example.musicpillar.block.entity.TelevisionBlockEntity;
import com.example.musicpillar.util.YouTubeVideoParser;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.cef.browser.CefBrowser;
import org.cef.handler.CefDisplayHandlerAdapter;
import org.joml.Vector3f;

public final class TelevisionBrowserManager {
    /**
     * Keyed by block position; a concurrent map lets the title handler stream over the values
     * while puts and removes happen elsewhere.
     */
    private static final Map<BlockPos, Session> SESSIONS = new ConcurrentHashMap<>();
    /**
     * Counts tick calls; it is reset to 0 each time it reaches 40.
     */
    private static int cleanupTicker;
    /**
     * Read and written only inside the synchronized installPlaybackReporter, so the handler is
     * added once.
     */
    private static boolean displayHandlerInstalled;

    private TelevisionBrowserManager() {}

    /**
     * Returns null in three cases: the television is off or has a blank video id (its session is
     * also closed), MCEF is not initialized, or browser creation throws.
     */
    public static MCEFBrowser browserFor(TelevisionBlockEntity television) {
        if (!television.isPoweredOn() || television.getVideoId().isBlank()) {
            close(television.m_58899_());
            return null;
        }
        if (!MCEF.isInitialized()) return null;
        installPlaybackReporter();
        BlockPos pos = television.m_58899_().m_7949_();
        Session session = SESSIONS.get(pos);
        // A changed video id replaces the browser rather than reusing it, closing the old one
        // first so a position never holds two browsers.
        if (session == null || !session.videoId.equals(television.getVideoId())) {
            if (session != null) session.close();
            try {
                // The 960x540 size matches the canvas size hard-coded in the script that
                // applyState injects.
                MCEFBrowser browser = MCEF.createBrowser(
                        YouTubeVideoParser.playerUrl(television.getVideoId(), television.isPlaying()),
                        false, 960, 540);
                browser.resize(960, 540);
                session = new Session(television.getVideoId(), browser);
                SESSIONS.put(pos, session);
                MusicPillarMod.LOGGER.info("Created television browser at {} for video {}",
                        pos, television.getVideoId());
            } catch (RuntimeException exception) {
                MusicPillarMod.LOGGER.warn("Unable to create television browser at {}", pos, exception);
                return null;
            }
        }
        // Called on every render request, but both appliers throttle themselves by wall-clock
        // time.
        session.applyState(television);
        session.applySpatialAudio(television, Minecraft.m_91087_());
        return session.browser;
    }

    public static boolean isAvailable() { return MCEF.isInitialized(); }

    // The page reports its playback position through the document title ("MP_TV:<current>:<duration>").
    private static synchronized void installPlaybackReporter() {
        // The flag is set only after addDisplayHandler returns, so if that call throws, the next
        // call tries again.
        if (displayHandlerInstalled) return;
        MCEF.getClient().addDisplayHandler(new CefDisplayHandlerAdapter() {
            @Override public void onTitleChange(CefBrowser browser, String title) {
                if (title == null || !title.startsWith("MP_TV:")) return;
                // Limit 3 keeps any extra colons in the last part. For example,
                // "MP_TV:12.500:240.000" gives current 12.5 and duration 240.0.
                String[] parts = title.split(":", 3);
                if (parts.length != 3) return;
                try {
                    double current = Double.parseDouble(parts[1]);
                    double duration = Double.parseDouble(parts[2]);
                    // The session is matched by browser identity, so titles from browsers not in
                    // the map are dropped.
                    SESSIONS.values().stream().filter(session -> session.browser == browser)
                            .findFirst().ifPresent(session -> session.updatePlayback(current, duration));
                } catch (NumberFormatException ignored) {}
            }
        });
        displayHandlerInstalled = true;
    }

    public static PlaybackInfo playbackInfo(BlockPos pos) {
        Session session = SESSIONS.get(pos);
        // Unknown positions get EMPTY, whose zero duration makes isReady false.
        return session == null ? PlaybackInfo.EMPTY
                : new PlaybackInfo(session.currentSeconds, session.durationSeconds);
    }

    public static void seek(BlockPos pos, double seconds) {
        Session session = SESSIONS.get(pos);
        // NaN and infinite targets are ignored, and negative ones become 0.
        if (session == null || !Double.isFinite(seconds)) return;
        session.seek(Math.max(0.0, seconds));
    }

    public static void close(BlockPos pos) {
        Session session = SESSIONS.remove(pos);
        if (session != null) session.close();
    }

    public static void closeAll() {
        SESSIONS.values().forEach(Session::close);
        SESSIONS.clear();
    }

    public static void tick() {
        Minecraft minecraft = Minecraft.m_91087_();
        // No world or no player means every browser is closed, and this repeats on every tick
        // until both exist.
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
            closeAll();
            return;
        }
        // Distant or missing televisions are only cleaned up every 40 ticks.
        boolean cleanup = ++cleanupTicker >= 40;
        if (cleanup) cleanupTicker = 0;
        var iterator = SESSIONS.entrySet().iterator();
        while (iterator.hasNext()) {
            var entry = iterator.next();
            BlockPos pos = entry.getKey();
            // The value from m_20275_ for the point at x+0.5, y+1.5, z+0.5 is compared with 96 *
            // 96 = 9216.
            boolean tooFar = minecraft.f_91074_.m_20275_(
                    pos.m_123341_() + 0.5, pos.m_123342_() + 1.5, pos.m_123343_() + 0.5) > 96 * 96;
            // Missing or distant televisions are closed only on cleanup ticks, powered-off or
            // blank ones immediately. Otherwise tick refreshes only audio, because playback state
            // is applied only through browserFor.
            if (!(minecraft.f_91073_.m_7702_(pos) instanceof TelevisionBlockEntity television)) {
                if (cleanup) { entry.getValue().close(); iterator.remove(); }
            } else if (tooFar) {
                if (cleanup) { entry.getValue().close(); iterator.remove(); }
            } else if (!television.isPoweredOn() || television.getVideoId().isBlank()) {
                entry.getValue().close(); iterator.remove();
            } else {
                entry.getValue().applySpatialAudio(television, minecraft);
            }
        }
    }

    public record PlaybackInfo(double currentSeconds, double durationSeconds) {
        private static final PlaybackInfo EMPTY = new PlaybackInfo(0.0, 0.0);
        /**
         * Ready means a positive finite duration has been reported; EMPTY and sessions without
         * reports fail this.
         */
        public boolean isReady() { return Double.isFinite(durationSeconds) && durationSeconds > 0.0; }
    }

    /**
     * Fields written by the title handler are volatile; the rest are touched only from browserFor,
     * tick and seek.
     */
    private static final class Session {
        private final String videoId;
        private final MCEFBrowser browser;
        /**
         * Starting at Long.MIN_VALUE makes the first applyState take the television's revision
         * unless that revision is itself Long.MIN_VALUE.
         */
        private long revision = Long.MIN_VALUE;
        /**
         * Budget of command sends per revision, spent only once the page reports playback.
         */
        private int commandRetries;
        private long lastCommandTime;
        private long appliedSeekRevision = Long.MIN_VALUE;
        private long lastSpatialUpdate;
        private volatile double currentSeconds;
        private volatile double durationSeconds;
        private volatile boolean reporterReady;

        private Session(String videoId, MCEFBrowser browser) {
            this.videoId = videoId;
            this.browser = browser;
            commandRetries = 8;
        }

        private void applyState(TelevisionBlockEntity television) {
            // Any new revision restores the full budget of 8 sends.
            if (revision != television.getRevision()) {
                revision = television.getRevision();
                commandRetries = 8;
            }
            long now = System.currentTimeMillis();
            // Before the first report, commands go out every 700 ms with no limit. After it, they
            // go out every 350 ms until the budget runs out. For example, a revision change at
            // time 0 yields sends near 0, 350, …, 2450 ms, then silence until the next revision.
            if ((reporterReady && commandRetries <= 0) || now - lastCommandTime < (reporterReady ? 350 : 700)) return;
            lastCommandTime = now;
            if (reporterReady) commandRetries--;

            boolean applySeek = appliedSeekRevision != television.getSeekRevision();
            // The seek is marked as applied only once the page is reporting, so seeks sent to a
            // page that is still loading keep being resent.
            if (applySeek && reporterReady) appliedSeekRevision = television.getSeekRevision();
            // The style element and canvas are each created once and found again by id or a window
            // property. The canvas redraws the video letterboxed every animation frame; for
            // example, 640x480 scales by min(1.5, 1.125) = 1.125 to 720x540 at x offset 120. A 250
            // ms interval writes the title format that the display handler parses. The seek is
            // sent before play or pause.
            String command = "(() => {"
                    + "const styleId='musicpillar-tv-style';"
                    + "if(!document.getElementById(styleId)){const s=document.createElement('style');s.id=styleId;s.textContent="
                    + "'html,body{margin:0!important;overflow:hidden!important;background:#000!important}'"
                    + " +'ytd-masthead,ytd-mini-guide-renderer,#guide,#secondary,#below,#comments,#chat-container,'"
                    + " +'.ytp-chrome-top,.ytp-chrome-bottom,.ytp-gradient-top,.ytp-gradient-bottom,.ytp-ce-element,.ytp-pause-overlay{display:none!important}'"
                    + " +'#movie_player{position:fixed!important;inset:0!important;width:100vw!important;height:100vh!important;z-index:2147483647!important;background:#000!important}'"
                    + " +'#movie_player video{width:100%!important;height:100%!important;object-fit:contain!important}'"
                    + " +'#musicpillar-tv-canvas{position:absolute!important;inset:0!important;width:100%!important;height:100%!important;z-index:999999!important;background:#000!important;pointer-events:none!important}';"
                    + "document.documentElement.appendChild(s);}"
                    + "const v=document.querySelector('video'); if(!v)return;"
                    + "const p=document.getElementById('movie_player');"
                    + "let c=window.__musicPillarCanvas;"
                    + "if(!c){c=document.createElement('canvas');c.id='musicpillar-tv-canvas';c.width=960;c.height=540;const g=c.getContext('2d',{alpha:false,willReadFrequently:false});window.__musicPillarCanvas=c;const draw=()=>{try{const frameVideo=document.querySelector('video');const player=document.getElementById('movie_player');const target=player||document.body;if(!c.isConnected&&target)target.appendChild(c);if(frameVideo&&frameVideo.readyState>=2&&frameVideo.videoWidth>0){g.fillStyle='#000';g.fillRect(0,0,c.width,c.height);const scale=Math.min(c.width/frameVideo.videoWidth,c.height/frameVideo.videoHeight);const w=frameVideo.videoWidth*scale,h=frameVideo.videoHeight*scale;g.drawImage(frameVideo,(c.width-w)/2,(c.height-h)/2,w,h);}}catch(e){}requestAnimationFrame(draw);};draw();}"
                    + "const canvasTarget=p||document.body;if(!c.isConnected&&canvasTarget)canvasTarget.appendChild(c);"
                    + "if(!window.__musicPillarReporter){window.__musicPillarReporter=setInterval(()=>{const p=document.querySelector('video');if(p&&Number.isFinite(p.duration))document.title='MP_TV:'+p.currentTime.toFixed(3)+':'+p.duration.toFixed(3);},250);}"
                    + (applySeek ? "if(p&&p.seekTo)p.seekTo(" + television.getSeekSeconds()
                    + ",true);else if(Number.isFinite(v.duration))v.currentTime=Math.min(v.duration," + television.getSeekSeconds() + ");" : "")
                    + (television.isPlaying() ? "if(p&&p.playVideo)p.playVideo();else v.play().catch(()=>{});" : "if(p&&p.pauseVideo)p.pauseVideo();else v.pause();")
                    + " })();";
            browser.executeJavaScript(command, browser.getURL(), 0);
        }

        private void applySpatialAudio(TelevisionBlockEntity television, Minecraft minecraft) {
            long now = System.currentTimeMillis();
            // Runs at most once every 100 ms per session.
            if (now - lastSpatialUpdate < 100) return;
            lastSpatialUpdate = now;

            Vec3 listener = minecraft.f_91063_.m_109153_().m_90583_();
            Vec3 source = Vec3.m_82512_(television.m_58899_()).m_82520_(0.0, 2.25, 0.0);
            double distance = listener.m_82554_(source);
            // The falloff is quadratic in distance over sound radius. For example, 16 blocks with
            // a radius of 32 gives a ratio of 0.5 and a falloff of 0.25. With volume 0.8 and
            // category 1.0 that is 0.2, sent as 20 percent.
            double normalized = Mth.m_14008_(distance / television.getSoundRadius(), 0.0, 1.0);
            double falloff = (1.0 - normalized) * (1.0 - normalized);
            // Multiplies the values m_92147_ returns for RECORDS and MASTER.
            double category = minecraft.f_91066_.m_92147_(SoundSource.RECORDS) * minecraft.f_91066_.m_92147_(SoundSource.MASTER);
            // Muted always yields 0 regardless of distance.
            double effectiveVolume = television.isMuted() ? 0.0 : Mth.m_14008_(television.getVolume() * falloff * category, 0.0, 1.0);

            // Direction of the television relative to the camera, used to position the browser's audio panner.
            double spatialX = 0.0, spatialY = 0.0, spatialZ = -1.0;
            if (television.isSpatialSound()) {
                Vec3 direction = source.m_82546_(listener);
                // When the listener sits on the source, the direction has no usable length, so the
                // default straight-ahead position is kept.
                if (direction.m_82556_() > 1.0E-6) {
                    direction = direction.m_82541_();
                    Vector3f left = minecraft.f_91063_.m_109153_().m_252775_();
                    Vector3f look = minecraft.f_91063_.m_109153_().m_253058_();
                    Vector3f up = minecraft.f_91063_.m_109153_().m_253028_();
                    // Right is the negated left vector. Z uses the negated forward projection, so
                    // a source in front lands on negative Z, where the Web Audio listener faces by
                    // default.
                    Vec3 right = new Vec3(-left.x(), -left.y(), -left.z()).m_82541_();
                    Vec3 forward = new Vec3(look.x(), look.y(), look.z()).m_82541_();
                    Vec3 upward = new Vec3(up.x(), up.y(), up.z()).m_82541_();
                    spatialX = Mth.m_14008_(direction.m_82526_(right), -1.0, 1.0);
                    spatialY = Mth.m_14008_(direction.m_82526_(upward), -1.0, 1.0);
                    spatialZ = Mth.m_14008_(-direction.m_82526_(forward), -1.0, 1.0);
                }
            }

            int percent = (int) Math.round(effectiveVolume * 100.0);
            // The panner has rolloffFactor 0, so it only sets direction, because distance
            // attenuation is already in the volume value. Media sources are cached per video
            // element in a WeakMap, since Web Audio allows only one source node per media element.
            // setTargetAtTime with a 0.035 time constant smooths position jumps between 100 ms
            // updates.
            String command = "(() => {"
                    + "const v=document.querySelector('video'),p=document.getElementById('movie_player');"
                    + "if(!v)return;"
                    + "v.muted=" + television.isMuted() + ";"
                    + "v.volume=" + effectiveVolume + ";"
                    + "if(p&&p.setVolume)p.setVolume(" + percent + ");"
                    + (television.isMuted() ? "if(p&&p.mute)p.mute();" : "if(p&&p.unMute)p.unMute();")
                    + "try{let a=window.__musicPillarSpatialAudio;"
                    + "if(!a){const C=window.AudioContext||window.webkitAudioContext;if(C){const context=new C(),panner=context.createPanner();panner.panningModel='HRTF';panner.distanceModel='linear';panner.refDistance=1;panner.maxDistance=10000;panner.rolloffFactor=0;panner.connect(context.destination);a={context:context,panner:panner,sources:new WeakMap(),video:null,source:null};window.__musicPillarSpatialAudio=a;}}"
                    + "if(a){if(a.video!==v){if(a.source)try{a.source.disconnect();}catch(e){}let source=a.sources.get(v);if(!source){source=a.context.createMediaElementSource(v);a.sources.set(v,source);}source.connect(a.panner);a.video=v;a.source=source;}"
                    + "if(a.context.state==='suspended')a.context.resume().catch(()=>{});"
                    + "const t=a.context.currentTime;a.panner.positionX.setTargetAtTime(" + spatialX + ",t,0.035);a.panner.positionY.setTargetAtTime(" + spatialY + ",t,0.035);a.panner.positionZ.setTargetAtTime(" + spatialZ + ",t,0.035);}}"
                    + "catch(e){}"
                    + " })();";
            browser.executeJavaScript(command, browser.getURL(), 0);
        }

        private void updatePlayback(double current, double duration) {
            // The first report switches applyState to the faster 350 ms cadence and restores the
            // full budget for it.
            if (!reporterReady) {
                reporterReady = true;
                commandRetries = 8;
                MusicPillarMod.LOGGER.info("Television playback controls are ready ({} / {} seconds)", current, duration);
            }
            // Non-finite or out-of-range reports keep the last good values.
            if (Double.isFinite(current) && current >= 0) currentSeconds = current;
            if (Double.isFinite(duration) && duration > 0) durationSeconds = duration;
        }

        private void seek(double seconds) {
            // Set at once so playbackInfo shows the target before the page's next 250 ms report.
            // When the video has no duration, currentTime falls back to the requested seconds.
            currentSeconds = seconds;
            browser.executeJavaScript("(() => {const p=document.getElementById('movie_player'),v=document.querySelector('video');"
                    + "if(p&&p.seekTo)p.seekTo(" + seconds + ",true);else if(v)v.currentTime=Math.min(v.duration||" + seconds
                    + "," + seconds + ");})();", browser.getURL(), 0);
        }

        private void close() {
            // Failures while closing are logged at debug level and never propagate, so closeAll
            // and tick keep going.
            try { browser.close(); } catch (RuntimeException exception) {
                MusicPillarMod.LOGGER.debug("Television browser already closed", exception);
            }
        }
    }
}
