/*
 * Client screen that controls the television block at one position: a URL box, a row of transport
 * buttons, seek, volume and radius sliders, and a spatial-sound toggle. Button and slider actions
 * send packets through TelevisionNetworking, and some also act at once on the local
 * TelevisionBrowserManager (closing the browser, seeking). Current state is re-read from the block
 * entity on each use through television(), which yields null when there is no level or no
 * TelevisionBlockEntity at the position. updateControls relabels the buttons and syncs the seek
 * slider from playback info; it runs after the widgets are built and again from m_86600_, which
 * also calls m_7379_ once the block entity is gone.
 */
package com.example.musicpillar.client.screen;

import com.cinemamod.mcef.MCEF;
import com.example.musicpillar.block.entity.TelevisionBlockEntity;
import com.example.musicpillar.client.video.TelevisionBrowserManager;
import com.example.musicpillar.network.TelevisionNetworking;
import com.example.musicpillar.util.YouTubeVideoParser;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

public final class TelevisionScreen extends Screen {
    /**
     * Opaque ARGB accents shared by buttons, slider fills and status text; TvButton.withAlpha
     * swaps in a lower alpha for hover effects.
     */
    private static final int CYAN = 0xFF47DDF2;
    private static final int PURPLE = 0xFF8E6CFF;
    private static final int GREEN = 0xFF5FE7C8;
    private static final int RED = 0xFFFF6378;
    private static final int AMBER = 0xFFFFC857;

    /**
     * Key for every packet and TelevisionBrowserManager call made from this screen; it is set once
     * in the constructor.
     */
    private final BlockPos pos;

    private EditBox urlField;
    private TvButton playButton;
    private TvButton muteButton;
    private TvButton spatialButton;
    private SeekSlider seekSlider;
    /**
     * An empty value means nothing is drawn under the status line; only loadVideo assigns it, and
     * nothing here clears it again.
     */
    private String validationMessage = "";

    public TelevisionScreen(BlockPos pos) {
        super(Component.m_237115_("gui.musicpillar.television.title"));
        this.pos = pos.m_7949_();
    }

    @Override
    protected void m_7856_() {
        // The panel is at most 620 wide and 30 narrower than f_96543_, centred; e.g. 854 gives
        // width 620 and left 117, and an f_96544_ of 480 gives top 90. m_88315_ repeats these
        // formulas, so both must change together or the widgets drift off the drawn panel.
        int panelWidth = Math.min(620, this.f_96543_ - 30);
        int left = (this.f_96543_ - panelWidth) / 2;
        int top = Math.max(12, this.f_96544_ / 2 - 150);
        TelevisionBlockEntity blockEntity = television();

        this.urlField = new EditBox(this.f_96547_, left + 18, top + 52, panelWidth - 36, 22,
            Component.m_237115_("gui.musicpillar.television.url"));
        this.urlField.m_94199_(512);
        this.urlField.m_257771_(Component.m_237115_("gui.musicpillar.television.url_hint"));
        // The box is pre-filled with the block's current source URL; with no block entity it
        // starts empty.
        if (blockEntity != null) {
            this.urlField.m_94144_(blockEntity.getSourceUrl());
        }
        m_142416_(this.urlField);

        // Each button starts at the previous x plus its width plus a 6-pixel gap: 130+6=136,
        // 58+6=64, 108+6=114, 82+6=88.
        int rowY = top + 86;
        int buttonX = left + 18;
        addButton(buttonX, rowY, 130, "gui.musicpillar.television.load", this::loadVideo,
            CYAN, false, "gui.musicpillar.television.tooltip.load");
        buttonX += 136;
        addButton(buttonX, rowY, 58, "gui.musicpillar.television.back10", () -> seekRelative(-10.0d),
            PURPLE, false, "gui.musicpillar.television.tooltip.back10");
        buttonX += 64;
        this.playButton = addButton(buttonX, rowY, 108, "gui.musicpillar.television.play", this::togglePlayback,
            GREEN, false, "gui.musicpillar.television.tooltip.play");
        buttonX += 114;
        addButton(buttonX, rowY, 58, "gui.musicpillar.television.forward10", () -> seekRelative(10.0d),
            PURPLE, false, "gui.musicpillar.television.tooltip.forward10");
        buttonX += 64;
        addButton(buttonX, rowY, 82, "gui.musicpillar.television.off", this::powerOff,
            RED, false, "gui.musicpillar.television.tooltip.off");
        buttonX += 88;
        // Mute fills the space to the right margin: with a 620 panel buttonX is left+484, so its
        // width is 620-18-484=118. The floor of 78 can push it past the margin on narrow panels.
        this.muteButton = addButton(buttonX, rowY, Math.max(78, left + panelWidth - 18 - buttonX),
            "gui.musicpillar.television.mute", this::toggleMute, AMBER, false, "gui.musicpillar.television.tooltip.mute");

        this.seekSlider = m_142416_(new SeekSlider(left + 18, top + 122, panelWidth - 36, 24));
        // Without a block entity the volume starts at 0.75 and the radius at the block's default.
        m_142416_(new VolumeSlider(left + 18, top + 158, panelWidth - 36, 22,
            blockEntity == null ? 0.75d : blockEntity.getVolume()));
        m_142416_(new SoundRadiusSlider(left + 18, top + 190, panelWidth - 36, 22,
            blockEntity == null ? TelevisionBlockEntity.DEFAULT_SOUND_RADIUS : blockEntity.getSoundRadius()));
        // The spatial button starts selected and labelled "on", but updateControls below replaces
        // both from the real state.
        this.spatialButton = addButton(left + 18, top + 222, 210, "gui.musicpillar.television.spatial_on",
            this::toggleSpatialSound, PURPLE, true, "gui.musicpillar.television.tooltip.spatial");

        // All widget fields are assigned by now, so this first refresh sets every label from the
        // block state.
        updateControls();
        m_264313_(this.urlField);
    }

    /**
     * Every button is 23 high and gets its tooltip from a translation key; the created TvButton is
     * returned so callers can keep it for later relabelling.
     */
    private TvButton addButton(int x, int y, int width, String key, Runnable action, int accent, boolean selected,
                               String tooltip) {
        TvButton button = new TvButton(x, y, width, 23, Component.m_237115_(key), action, accent);
        button.setSelected(selected);
        button.m_257544_(Tooltip.m_257550_(Component.m_237115_(tooltip)));
        return m_142416_(button);
    }

    /**
     * Stripped text that yields no video ID only sets the invalid_url message; nothing is sent.
     */
    private void loadVideo() {
        String url = this.urlField.m_94155_().strip();
        Optional<String> videoId = YouTubeVideoParser.extractVideoId(url);
        if (videoId.isEmpty()) {
            this.validationMessage = Component.m_237115_("gui.musicpillar.television.invalid_url").getString();
            return;
        }
        this.validationMessage = Component.m_237115_("gui.musicpillar.television.loading").getString();
        TelevisionBlockEntity blockEntity = television();
        // The local browser is closed only when the ID differs from the block's current one (or
        // the block is missing), so reloading the same video keeps the existing browser. The full
        // stripped URL is sent, not the extracted ID.
        if (blockEntity == null || !videoId.get().equals(blockEntity.getVideoId())) {
            TelevisionBrowserManager.close(this.pos);
        }
        TelevisionNetworking.sendToServer(new TelevisionNetworking.SetVideoPacket(this.pos, url));
    }

    private void togglePlayback() {
        TelevisionBlockEntity blockEntity = television();
        // The choice comes from the block's last known state; with no block entity it sends play.
        boolean play = blockEntity == null || !blockEntity.isPlaying();
        // Playback action: 0 = play, 1 = pause
        TelevisionNetworking.sendToServer(new TelevisionNetworking.PlaybackPacket(this.pos,
            play ? 0 : 1));
    }

    private void powerOff() {
        // Playback action 2 = power off
        TelevisionNetworking.sendToServer(new TelevisionNetworking.PlaybackPacket(
            this.pos,
            2
        ));
        // The local browser is closed right after the power-off packet, without waiting for the
        // server.
        TelevisionBrowserManager.close(this.pos);
    }

    private void toggleMute() {
        TelevisionBlockEntity blockEntity = television();
        // Same toggle pattern as playback: a missing block entity yields mute = true.
        boolean mute = blockEntity == null || !blockEntity.isMuted();
        TelevisionNetworking.sendToServer(new TelevisionNetworking.MutePacket(this.pos, mute));
    }

    private void toggleSpatialSound() {
        TelevisionBlockEntity blockEntity = television();
        // A missing block entity yields spatial = true.
        boolean spatial = blockEntity == null || !blockEntity.isSpatialSound();
        TelevisionNetworking.sendToServer(new TelevisionNetworking.SpatialSoundPacket(this.pos, spatial));
    }

    private void seekRelative(double seconds) {
        TelevisionBrowserManager.PlaybackInfo playback = TelevisionBrowserManager.playbackInfo(this.pos);
        // Relative seeks do nothing until playback info reports ready.
        if (!playback.isReady()) {
            return;
        }
        // The target is clamped to [0, duration]: 5 s minus 10 gives 0, and 118 s plus 10 of a 120
        // s video gives 120.
        seekTo(Math.max(0.0d, Math.min(playback.durationSeconds(), playback.currentSeconds() + seconds)));
    }

    /**
     * The local browser jumps right away, then the server is told, so both move to the same
     * position.
     */
    private void seekTo(double seconds) {
        TelevisionBrowserManager.seek(this.pos, seconds);
        TelevisionNetworking.sendToServer(new TelevisionNetworking.SeekPacket(this.pos, seconds));
    }

    @Override
    public void m_86600_() {
        // On each call this refreshes the URL box, relabels the controls, and calls m_7379_ once
        // there is no client, no level, or no TelevisionBlockEntity at the position.
        super.m_86600_();
        this.urlField.m_94120_();
        updateControls();
        if (this.f_96541_ == null || this.f_96541_.f_91073_ == null
                || !(this.f_96541_.f_91073_.m_7702_(this.pos) instanceof TelevisionBlockEntity)) {
            m_7379_();
        }
    }

    /**
     * The null checks cover calls made before the widgets exist. A missing block entity shows play
     * and mute unselected but spatial selected.
     */
    private void updateControls() {
        TelevisionBlockEntity blockEntity = television();
        boolean playing = blockEntity != null && blockEntity.isPlaying();
        boolean muted = blockEntity != null && blockEntity.isMuted();
        if (this.playButton != null) {
            this.playButton.m_93666_(Component.m_237115_(playing
                ? "gui.musicpillar.television.pause"
                : "gui.musicpillar.television.play"));
            this.playButton.setSelected(playing);
        }
        if (this.muteButton != null) {
            this.muteButton.m_93666_(Component.m_237115_(muted
                ? "gui.musicpillar.television.unmute"
                : "gui.musicpillar.television.mute"));
            this.muteButton.setSelected(muted);
        }
        if (this.spatialButton != null) {
            boolean spatial = blockEntity == null || blockEntity.isSpatialSound();
            this.spatialButton.m_93666_(Component.m_237115_(spatial
                ? "gui.musicpillar.television.spatial_on"
                : "gui.musicpillar.television.spatial_off"));
            this.spatialButton.setSelected(spatial);
        }
        if (this.seekSlider != null) {
            // The seek slider is resynced on each refresh so its knob follows playback unless the
            // user is dragging.
            this.seekSlider.sync(TelevisionBrowserManager.playbackInfo(this.pos));
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Panel layers are drawn before super so the widgets rendered by super appear on top of
        // them.
        m_280273_(graphics);

        int panelWidth = Math.min(620, this.f_96543_ - 30);
        // 288 tall leaves room for the status row at top+261 and the validation row at top+276.
        int panelHeight = 288;
        int left = (this.f_96543_ - panelWidth) / 2;
        int top = Math.max(12, this.f_96544_ / 2 - 150);
        graphics.m_280509_(left + 3, top + 4, left + panelWidth + 4, top + panelHeight + 4, 0x70000000);
        graphics.m_280024_(left, top, left + panelWidth, top + panelHeight, 0xF2182233, 0xF20A0E17);
        // The top stripe is split in thirds; with a 620 panel the breaks fall at 206 and 413
        // (integer division of 620/3 and 1240/3).
        graphics.m_280509_(left, top, left + panelWidth / 3, top + 3, CYAN);
        graphics.m_280509_(left + panelWidth / 3, top, left + (panelWidth * 2 / 3), top + 3, PURPLE);
        graphics.m_280509_(left + (panelWidth * 2 / 3), top, left + panelWidth, top + 3, GREEN);
        graphics.m_280509_(left + 14, top + 35, left + panelWidth - 14, top + 36, 0x665FE7C8);
        graphics.m_280509_(left + 14, top + 250, left + panelWidth - 14, top + 251, 0x556C78A0);

        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, top + 14, 0xFFEAFBFF);
        graphics.m_280614_(this.f_96547_, Component.m_237115_("gui.musicpillar.television.url"),
            left + 18, top + 40, 0xFF9FB4C8, false);

        super.m_88315_(graphics, mouseX, mouseY, partialTick);

        TelevisionBlockEntity blockEntity = television();
        String status;
        int statusColor;
        // Status priority: MCEF not initialized wins, then a powered-on block (playing or paused),
        // otherwise ready.
        if (!MCEF.isInitialized()) {
            status = Component.m_237115_("gui.musicpillar.television.mcef_loading").getString();
            statusColor = AMBER;
        } else if (blockEntity != null && blockEntity.isPoweredOn()) {
            status = blockEntity.isPlaying()
                ? Component.m_237115_("gui.musicpillar.television.playing").getString()
                : Component.m_237115_("gui.musicpillar.television.paused").getString();
            statusColor = GREEN;
        } else {
            status = Component.m_237115_("gui.musicpillar.television.ready").getString();
            statusColor = 0xFF8FAFC0;
        }
        graphics.m_280056_(this.f_96547_, status, left + 18, top + 261, statusColor, false);

        TelevisionBrowserManager.PlaybackInfo playback = TelevisionBrowserManager.playbackInfo(this.pos);
        if (playback.isReady()) {
            String time = formatTime(playback.currentSeconds()) + " / " + formatTime(playback.durationSeconds());
            // The time text is right-aligned by starting at the right margin minus its font width.
            graphics.m_280056_(this.f_96547_, time, left + panelWidth - 18 - this.f_96547_.m_92895_(time), top + 261,
                CYAN, false);
        }
        // isBlank, so the initial empty message draws nothing.
        if (!this.validationMessage.isBlank()) {
            graphics.m_280056_(this.f_96547_, this.validationMessage, left + 18, top + 276, RED, false);
        }
    }

    /**
     * Fractions are truncated and negatives clamp to 0; 3725.9 gives 1:02:05, 65 gives 1:05.
     * Minutes are unpadded when there are no hours.
     */
    private static String formatTime(double totalSeconds) {
        int seconds = Math.max(0, (int) totalSeconds);
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        int remainingSeconds = seconds % 60;
        if (hours > 0) {
            return "%d:%02d:%02d".formatted(hours, minutes, remainingSeconds);
        }
        return "%d:%02d".formatted(minutes, remainingSeconds);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * The block entity is looked up in the current client level on every call rather than cached,
     * so each caller sees current state, or null when there is no level or the block there is of
     * another type.
     */
    private TelevisionBlockEntity television() {
        Minecraft client = Minecraft.m_91087_();
        return client.f_91073_ != null && client.f_91073_.m_7702_(this.pos) instanceof TelevisionBlockEntity blockEntity
            ? blockEntity
            : null;
    }

    /**
     * Shared base for the three sliders; the initial value is clamped to [0,1], and f_93623_ picks
     * between the accent and grey colours when drawing.
     */
    private abstract class TvSlider extends AbstractSliderButton {
        private final int accent;

        private TvSlider(int x, int y, int width, int height, double value, int accent) {
            super(x, y, width, height, Component.m_237119_(), Math.max(0.0d, Math.min(1.0d, value)));
            this.accent = accent;
        }

        @Override
        public void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            int x = this.m_252754_();
            int y = this.m_252907_();
            graphics.m_280509_(x + 2, y + 2, x + this.f_93618_ + 2, y + this.f_93619_ + 2, 0x65000000);
            graphics.m_280509_(x, y, x + this.f_93618_, y + this.f_93619_, this.m_198029_() ? 0xFF35425A : 0xFF252D3D);
            graphics.m_280509_(x + 1, y + 1, x + this.f_93618_ - 1, y + this.f_93619_ - 1, 0xFF111722);

            int trackLeft = x + 8;
            int trackRight = x + this.f_93618_ - 8;
            // The knob is placed proportionally along a track inset 8 pixels each side; width 300
            // and value 0.5 put it 142 pixels from trackLeft.
            int knobX = trackLeft + (int) Math.round((trackRight - trackLeft) * this.f_93577_);
            graphics.m_280509_(trackLeft, y + this.f_93619_ - 6, trackRight, y + this.f_93619_ - 3, 0xFF39435A);
            graphics.m_280509_(trackLeft, y + this.f_93619_ - 6, knobX, y + this.f_93619_ - 3,
                this.f_93623_ ? this.accent : 0xFF596171);
            graphics.m_280509_(knobX - 3, y + this.f_93619_ - 8, knobX + 4, y + this.f_93619_ - 1,
                this.f_93623_ ? 0xFFF5FBFF : 0xFF777E8C);
            graphics.m_280653_(TelevisionScreen.this.f_96547_, m_6035_(), x + this.f_93618_ / 2,
                y + 4, this.f_93623_ ? 0xFFEAFBFF : 0xFF777E8C);
        }
    }

    private final class VolumeSlider extends TvSlider {
        /**
         * Starts at 0, so the first change always passes the throttle.
         */
        private long lastSend;

        private VolumeSlider(int x, int y, int width, int height, double volume) {
            super(x, y, width, height, volume, CYAN);
            m_5695_();
            m_257544_(Tooltip.m_257550_(Component.m_237115_("gui.musicpillar.television.tooltip.volume")));
        }

        @Override
        protected void m_5695_() {
            m_93666_(Component.m_237110_("gui.musicpillar.television.volume",
                Math.round(this.f_93577_ * 100.0d)));
        }

        @Override
        protected void m_5697_() {
            // Throttle network updates while dragging
            long now = System.currentTimeMillis();
            // Changes within 75 ms of the last packet are not sent; the release handler covers the
            // last such change.
            if (now - lastSend >= 75L) {
                lastSend = now;
                TelevisionNetworking.sendToServer(new TelevisionNetworking.VolumePacket(
                    TelevisionScreen.this.pos,
                    (float) this.f_93577_
                ));
            }
        }

        @Override
        public void m_7691_(double mouseX, double mouseY) {
            super.m_7691_(mouseX, mouseY);
            // The final value is sent on release, past the throttle.
            lastSend = 0L;
            m_5697_();
        }
    }

    private final class SoundRadiusSlider extends TvSlider {
        private long lastSend;

        private SoundRadiusSlider(int x, int y, int width, int height, double radius) {
            // Inverse of radius(): subtract MIN_SOUND_RADIUS and divide by the 92-block span.
            // TvSlider then clamps, so radii past the span start at the right end.
            super(x, y, width, height, (radius - TelevisionBlockEntity.MIN_SOUND_RADIUS) / 92.0d, GREEN);
            m_5695_();
            m_257544_(Tooltip.m_257550_(Component.m_237115_("gui.musicpillar.television.tooltip.sound_radius")));
        }

        // Maps the slider position onto a radius of 4 to 96 blocks
        private float radius() {
            return (float) (TelevisionBlockEntity.MIN_SOUND_RADIUS + this.f_93577_ * 92.0d);
        }

        @Override
        protected void m_5695_() {
            m_93666_(Component.m_237110_("gui.musicpillar.television.sound_radius",
                Math.round(radius())));
        }

        @Override
        protected void m_5697_() {
            long now = System.currentTimeMillis();
            // The radius throttle is 90 ms; a change inside that window is sent only by the
            // release resend below.
            if (now - lastSend >= 90L) {
                lastSend = now;
                TelevisionNetworking.sendToServer(new TelevisionNetworking.SoundRadiusPacket(
                    TelevisionScreen.this.pos,
                    radius()
                ));
            }
        }

        @Override
        public void m_7691_(double mouseX, double mouseY) {
            super.m_7691_(mouseX, mouseY);
            // Clearing lastSend lets the release value pass the throttle, so the server ends on
            // the final radius.
            lastSend = 0L;
            m_5697_();
        }
    }

    private final class SeekSlider extends TvSlider {
        /**
         * Held at 0 whenever playback is not ready, which makes the label read 0:00 / 0:00.
         */
        private double duration;
        /**
         * While true, sync leaves the knob where the user is dragging it instead of pulling it
         * back to the playing position.
         */
        private boolean dragging;
        private long lastSend;

        private SeekSlider(int x, int y, int width, int height) {
            super(x, y, width, height, 0.0d, PURPLE);
            // f_93623_ stays false until sync sees ready playback; while false, m_5697_ does
            // nothing and the slider draws grey.
            this.f_93623_ = false;
            m_5695_();
            m_257544_(Tooltip.m_257550_(Component.m_237115_("gui.musicpillar.television.tooltip.seek")));
        }

        private void sync(TelevisionBrowserManager.PlaybackInfo info) {
            this.f_93623_ = info.isReady();
            this.duration = this.f_93623_ ? info.durationSeconds() : 0.0d;
            if (!this.dragging && this.f_93623_) {
                // The knob is placed at current/duration, e.g. 30 of 120 seconds gives 0.25.
                this.f_93577_ = Math.max(0.0d, Math.min(1.0d, info.currentSeconds() / this.duration));
            }
            m_5695_();
        }

        @Override
        protected void m_5695_() {
            // The label maps the knob back to time: 0.25 of a 120 s video shows 0:30 / 2:00.
            double current = this.f_93577_ * this.duration;
            m_93666_(Component.m_237110_("gui.musicpillar.television.seek",
                formatTime(current), formatTime(this.duration)));
        }

        @Override
        protected void m_5697_() {
            // Ignored while not ready or with no positive duration, so no seek goes out at 0
            // seconds of an unknown video.
            if (!this.f_93623_ || this.duration <= 0.0d) {
                return;
            }
            // Local seeks happen on every change so the picture follows the drag; only the server
            // packet is throttled to one per 90 ms.
            double seconds = this.f_93577_ * this.duration;
            TelevisionBrowserManager.seek(TelevisionScreen.this.pos, seconds);
            long now = System.currentTimeMillis();
            if (now - lastSend >= 90L) {
                lastSend = now;
                TelevisionNetworking.sendToServer(new TelevisionNetworking.SeekPacket(TelevisionScreen.this.pos,
                    seconds));
            }
        }

        @Override
        public void m_5716_(double mouseX, double mouseY) {
            // The flag is set before super runs, so a sync from m_86600_ cannot move the knob
            // between press and release.
            this.dragging = true;
            super.m_5716_(mouseX, mouseY);
        }

        @Override
        public void m_7691_(double mouseX, double mouseY) {
            super.m_7691_(mouseX, mouseY);
            this.dragging = false;
            // On release seekTo sends the final position locally and to the server regardless of
            // the throttle.
            if (this.f_93623_) {
                seekTo(this.f_93577_ * this.duration);
            }
        }
    }

    /**
     * Runs its action when m_5691_ is called; selected only changes how it is drawn, never
     * behaviour.
     */
    private static final class TvButton extends AbstractButton {
        private final Runnable action;
        private final int accent;
        private boolean selected;

        private TvButton(int x, int y, int width, int height, Component message, Runnable action, int accent) {
            super(x, y, width, height, message);
            this.action = action;
            this.accent = accent;
        }

        private void setSelected(boolean selected) {
            this.selected = selected;
        }

        @Override
        public void m_5691_() {
            this.action.run();
        }

        @Override
        protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            int x = m_252754_();
            int y = m_252907_();
            // Border: selected uses the accent, otherwise m_198029_() true uses the accent at
            // alpha 0xC0, else grey; f_93623_ false overrides both with dark greys.
            int border = this.selected ? this.accent : this.m_198029_() ? withAlpha(this.accent, 0xC0) : 0xFF364056;
            int fill = this.selected ? 0xFF26394A : this.m_198029_() ? 0xFF293346 : 0xFF1A2130;
            if (!this.f_93623_) {
                border = 0xFF313744;
                fill = 0xFF171B24;
            }
            graphics.m_280509_(x + 2, y + 2, x + this.f_93618_ + 2, y + this.f_93619_ + 2, 0x5A000000);
            if (this.m_198029_() && this.f_93623_) {
                // A faint accent glow (alpha 0x28) one pixel outside the button, drawn only when
                // m_198029_() is true and f_93623_ is true.
                graphics.m_280509_(x - 1, y - 1, x + this.f_93618_ + 1, y + this.f_93619_ + 1, withAlpha(this.accent, 0x28));
            }
            graphics.m_280509_(x, y, x + this.f_93618_, y + this.f_93619_, border);
            graphics.m_280509_(x + 1, y + 1, x + this.f_93618_ - 1, y + this.f_93619_ - 1, fill);
            // Selected buttons get a 3-pixel accent bar on the left and a thin accent line along
            // the bottom.
            if (this.selected) {
                graphics.m_280509_(x + 1, y + 1, x + 4, y + this.f_93619_ - 1, this.accent);
                graphics.m_280509_(x + 5, y + this.f_93619_ - 2, x + this.f_93618_ - 2, y + this.f_93619_ - 1,
                    withAlpha(this.accent, 0xA0));
            }
            Minecraft client = Minecraft.m_91087_();
            // Text is centred vertically by (height - 8) / 2, which is 7 for the 23-high buttons.
            graphics.m_280653_(client.f_91062_, m_6035_(), x + this.f_93618_ / 2,
                y + (this.f_93619_ - 8) / 2, this.f_93623_ ? 0xFFEAFBFF : 0xFF777E8C);
        }

        @Override
        protected void m_168797_(NarrationElementOutput output) {
            m_168802_(output);
        }

        /**
         * Replaces the alpha byte and keeps RGB: CYAN with 0xC0 becomes 0xC047DDF2. alpha is
         * expected in 0 to 255.
         */
        private static int withAlpha(int color, int alpha) {
            return (alpha << 24) | (color & 0x00FFFFFF);
        }
    }
}
