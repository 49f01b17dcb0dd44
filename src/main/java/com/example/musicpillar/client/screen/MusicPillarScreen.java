/*
 * Client-side container screen for a music pillar: three country columns, each with a search box,
 * six scrollable station buttons and a scroll bar, sit above playback buttons, volume and radius
 * sliders and a status footer. Clicking a station marks it at once through previewSource and,
 * after a short debounce checked against selectionVersion, asks the server to connect while
 * preparing the stream locally, then toggles playback once the local manager reports READY.
 * Play/pause and stop act on AudioPlaybackManager locally and also send packets, while repeat,
 * shuffle, public, volume and radius only send packets. The periodic refresh reads the block
 * entity back to set which buttons are highlighted or enabled. Search queries and scroll offsets
 * are kept per country so the widgets rebuilt during setup show them again.
 */
package com.example.musicpillar.client.screen;

import com.example.musicpillar.audio.radio.RadioStation;
import com.example.musicpillar.audio.radio.RadioStationCatalog;
import com.example.musicpillar.audio.source.MusicSourceType;
import com.example.musicpillar.audio.source.PlaybackState;
import com.example.musicpillar.block.entity.MusicPillarBlockEntity;
import com.example.musicpillar.client.audio.AudioPlaybackManager;
import com.example.musicpillar.config.ModConfig;
import com.example.musicpillar.menu.MusicPillarMenu;
import com.example.musicpillar.network.MusicPillarNetworking;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class MusicPillarScreen extends AbstractContainerScreen<MusicPillarMenu> {
    private static final int UKRAINE_ACCENT = 0xFF47DDF2;
    private static final int RUSSIA_ACCENT = 0xFF8E6CFF;
    private static final int USA_ACCENT = 0xFFFF5F6D;
    private static final int CONTROL_ACCENT = 0xFF5FE7C8;
    /**
     * Number of station buttons per column; a column scrolls once its filtered list is longer than
     * this, with a highest offset of size minus this value.
     */
    private static final int VISIBLE_STATION_ROWS = 6;
    /**
     * Wait between a station click and the actual connect, so rapid clicks through the list start
     * only the last stream.
     */
    private static final long STATION_DEBOUNCE_MS = 180L;
    /**
     * Slot buttons per country, rebuilt from scratch during each setup call.
     */
    private final EnumMap<RadioStation.Country, List<StationSlot>> stationSlots = new EnumMap<>(RadioStation.Country.class);
    /**
     * First visible filtered index per country; filled with putIfAbsent during setup, so a
     * repeated setup keeps the scroll position.
     */
    private final EnumMap<RadioStation.Country, Integer> stationOffsets = new EnumMap<>(RadioStation.Country.class);
    private NeonButton playButton;
    private NeonButton repeatButton;
    private NeonButton shuffleButton;
    private NeonButton publicButton;
    private EditBox ukraineSearch;
    private EditBox russiaSearch;
    private EditBox usaSearch;
    /**
     * Query text is held here rather than read from the boxes, so setup can rebuild the boxes with
     * the same text and the filters work even before the boxes exist.
     */
    private String ukraineQuery = "";
    private String russiaQuery = "";
    private String usaQuery = "";
    /**
     * Source id whose prepare should auto-start playback when it completes; togglePlayback and
     * stopPlayback clear it to cancel that auto-start.
     */
    private volatile String autoPlayRequest = "";
    /** Vorschau-Auswahl, die sofort markiert wird, bevor der Stream nach kurzer Pause startet. */
    private volatile String previewSource = "";
    /**
     * Counter bumped by each station click, play/pause and stop; a delayed connect runs only if
     * the value it captured is still current.
     */
    private volatile long selectionVersion;

    /**
     * The fixed 460 by 312 size set here is what the hard-coded pixel offsets in the drawing and
     * layout code assume.
     */
    public MusicPillarScreen(MusicPillarMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.f_97726_ = 460;
        this.f_97727_ = 312;
    }

    /**
     * Setup clears the slot map first so slots from an earlier layout are not kept. Refreshing
     * each column must come after both its search box and its slots exist, because
     * refreshStationButtons returns early when a column has no slots.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        stationSlots.clear();
        stationOffsets.putIfAbsent(RadioStation.Country.UKRAINE, 0);
        stationOffsets.putIfAbsent(RadioStation.Country.RUSSIA, 0);
        stationOffsets.putIfAbsent(RadioStation.Country.USA, 0);
        // Columns are 150 pixels apart; the search boxes, slot stacks, drawn frames and scroll hit
        // areas all use this pitch.
        int left = f_97735_ + 10;
        ukraineSearch = addSearch(RadioStation.Country.UKRAINE, left, f_97736_ + 44, ukraineQuery);
        russiaSearch = addSearch(RadioStation.Country.RUSSIA, left + 150, f_97736_ + 44, russiaQuery);
        usaSearch = addSearch(RadioStation.Country.USA, left + 300, f_97736_ + 44, usaQuery);
        addStationSlots(RadioStation.Country.UKRAINE, left, f_97736_ + 68, UKRAINE_ACCENT);
        addStationSlots(RadioStation.Country.RUSSIA, left + 150, f_97736_ + 68, RUSSIA_ACCENT);
        addStationSlots(RadioStation.Country.USA, left + 300, f_97736_ + 68, USA_ACCENT);
        refreshStationButtons(RadioStation.Country.UKRAINE);
        refreshStationButtons(RadioStation.Country.RUSSIA);
        refreshStationButtons(RadioStation.Country.USA);

        int controls = f_97736_ + 180;
        playButton = addButton(left, controls, 136, 19, "gui.musicpillar.play", this::togglePlayback, "gui.musicpillar.tooltip.play_pause", 0xFF52E87D);
        addButton(left + 145, controls, 136, 19, "gui.musicpillar.stop", this::stopPlayback, "gui.musicpillar.tooltip.stop", 0xFFFF6378);
        addButton(left + 290, controls, 136, 19, "gui.musicpillar.test", this::playTest, "gui.musicpillar.tooltip.test", 0xFFFFC857);
        repeatButton = addButton(left, controls + 25, 136, 19, "gui.musicpillar.repeat", this::cycleRepeat, "gui.musicpillar.tooltip.repeat", CONTROL_ACCENT);
        shuffleButton = addButton(left + 145, controls + 25, 136, 19, "gui.musicpillar.shuffle", this::toggleShuffle, "gui.musicpillar.tooltip.shuffle", 0xFF8E6CFF);
        publicButton = addButton(left + 290, controls + 25, 136, 19, "gui.musicpillar.public", this::togglePublic, "gui.musicpillar.tooltip.public", 0xFF47DDF2);
        m_142416_(new RadioSlider(left, f_97736_ + 234, 210, 19, true));
        m_142416_(new RadioSlider(left + 220, f_97736_ + 234, 210, 19, false));
        // If the stored pillar is on radio but the local manager is in none of the active states,
        // its source is prepared now. Without this the play button, which needs READY, PLAYING,
        // PAUSED or STOPPED, could stay disabled.
        MusicPillarBlockEntity saved = f_97732_.getPillar();
        PlaybackState local = AudioPlaybackManager.INSTANCE.state();
        if (saved != null && saved.getSourceType() == MusicSourceType.RADIO
                && local != PlaybackState.READY && local != PlaybackState.CONNECTING
                && local != PlaybackState.PLAYING && local != PlaybackState.PAUSED) {
            AudioPlaybackManager.INSTANCE.prepare(saved.getSourceIdentifier());
        }
    }

    private EditBox addSearch(RadioStation.Country country, int x, int y, String initialValue) {
        EditBox box = new EditBox(f_96547_, x + 5, y + 1, 130, 16, Component.m_237115_("gui.musicpillar.search"));
        box.m_94182_(false);
        box.m_94199_(48);
        box.m_94202_(0xFFEAFBFF);
        box.m_257771_(Component.m_237115_("gui.musicpillar.search_hint"));
        // The initial text is set before the responder is attached, so restoring it does not reset
        // the column's offset to zero.
        box.m_94144_(initialValue);
        // On each edit the query goes into the field for this column, with every country other
        // than UKRAINE and RUSSIA falling into usaQuery. The offset resets to 0 because the old
        // one may point past the shorter filtered list.
        box.m_94151_(value -> {
            if (country == RadioStation.Country.UKRAINE) ukraineQuery = value;
            else if (country == RadioStation.Country.RUSSIA) russiaQuery = value;
            else usaQuery = value;
            stationOffsets.put(country, 0);
            refreshStationButtons(country);
        });
        return m_142416_(box);
    }

    private void addStationSlots(RadioStation.Country country, int x, int y, int accent) {
        List<StationSlot> slots = new ArrayList<>();
        for (int row = 0; row < VISIBLE_STATION_ROWS; row++) {
            // Rows are 18 pixels apart and buttons 17 high, leaving a 1-pixel gap; six rows span
            // 107 pixels, matching the scroll bar track height.
            StationSlot slot = new StationSlot(x, y + row * 18, accent);
            slots.add(slot);
            m_142416_(slot.button);
        }
        stationSlots.put(country, slots);
    }

    /**
     * The query is stripped and lower-cased with Locale.ROOT, then matched as a substring of each
     * lower-cased name. For example "  Jazz " becomes "jazz" and keeps a station named "Radio
     * Jazz". An empty query returns the catalog list itself, unfiltered.
     */
    private List<RadioStation> filteredStations(RadioStation.Country country) {
        String query = (country == RadioStation.Country.UKRAINE ? ukraineQuery : country == RadioStation.Country.RUSSIA ? russiaQuery : usaQuery)
                .strip().toLowerCase(Locale.ROOT);
        if (query.isEmpty()) return RadioStationCatalog.byCountry(country);
        return RadioStationCatalog.byCountry(country).stream()
                .filter(station -> station.name().toLowerCase(Locale.ROOT).contains(query))
                .toList();
    }

    /**
     * Clamps the stored offset into 0..maxOffset and binds rows offset..offset+5. For example,
     * with 10 matches maxOffset is 4, a stored 7 becomes 4 and rows show indexes 4 to 9. With 3
     * matches, rows 3 to 5 bind null and are hidden.
     */
    private void refreshStationButtons(RadioStation.Country country) {
        List<StationSlot> slots = stationSlots.get(country);
        // Slots are absent until setup has added them, since the search responder can call this
        // earlier.
        if (slots == null) return;
        List<RadioStation> filtered = filteredStations(country);
        int maxOffset = Math.max(0, filtered.size() - VISIBLE_STATION_ROWS);
        int offset = Math.max(0, Math.min(maxOffset, stationOffsets.getOrDefault(country, 0)));
        stationOffsets.put(country, offset);
        for (int row = 0; row < slots.size(); row++) {
            int index = offset + row;
            slots.get(row).bind(index < filtered.size() ? filtered.get(index) : null);
        }
    }

    /**
     * amount is ±1 from the wheel handler; the sum is clamped the same way as in
     * refreshStationButtons, so scrolling past either end leaves the offset at its limit.
     */
    private void scrollStations(RadioStation.Country country, int amount) {
        List<RadioStation> filtered = filteredStations(country);
        int maxOffset = Math.max(0, filtered.size() - VISIBLE_STATION_ROWS);
        int next = Math.max(0, Math.min(maxOffset, stationOffsets.getOrDefault(country, 0) + amount));
        stationOffsets.put(country, next);
        refreshStationButtons(country);
    }

    private NeonButton addButton(int x, int y, int width, int height, String key, Runnable press, String tooltip, int accent) {
        NeonButton button = new NeonButton(x, y, width, height, Component.m_237115_(key), press, accent, false);
        button.m_257544_(Tooltip.m_257550_(Component.m_237115_(tooltip)));
        return m_142416_(button);
    }

    /**
     * Zeigt die Auswahl sofort, startet Audio erst nach kurzer Wartezeit.
     */
    private void connect(RadioStation station) {
        previewSource = station.sourceId();
        long request = ++selectionVersion;
        // The delay runs on a background pool; the inner execute call hands the version check and
        // the connect to the client object's executor.
        CompletableFuture.delayedExecutor(STATION_DEBOUNCE_MS, TimeUnit.MILLISECONDS).execute(() ->
                Minecraft.m_91087_().execute(() -> {
                    if (request != selectionVersion) return;
                    startConnection(station);
                }));
    }

    /**
     * Sends the connect request to the server and prepares the same source locally. When the
     * prepare completes, playback toggles only if this source is still the pending autoPlayRequest
     * and the state is exactly READY, so a later click, play/pause or stop cancels the auto-start.
     */
    private void startConnection(RadioStation station) {
        autoPlayRequest = station.sourceId();
        send(new MusicPillarNetworking.ConnectAndPlayPacket(f_97732_.getPillarPos(), station.sourceId()));
        AudioPlaybackManager.INSTANCE.prepare(station.sourceId()).thenRun(() ->
                Minecraft.m_91087_().execute(() -> {
                    if (!station.sourceId().equals(autoPlayRequest)) return;
                    MusicPillarBlockEntity radio = f_97732_.getPillar();
                    if (radio != null && AudioPlaybackManager.INSTANCE.state() == PlaybackState.READY) {
                        AudioPlaybackManager.INSTANCE.toggle(radio);
                    }
                }));
    }

    private void togglePlayback() {
        // Bumping the version cancels any debounced connect still waiting, and clearing
        // autoPlayRequest stops a running prepare from toggling playback after the user has acted.
        selectionVersion++;
        previewSource = "";
        autoPlayRequest = "";
        MusicPillarBlockEntity radio = f_97732_.getPillar();
        if (radio == null) return;
        // Lokal steuern und den Play/Pause-Status synchronisieren.
        AudioPlaybackManager.INSTANCE.toggle(radio);
        send(new MusicPillarNetworking.PlayPausePacket(f_97732_.getPillarPos()));
    }

    private void stopPlayback() {
        selectionVersion++;
        previewSource = "";
        autoPlayRequest = "";
        // Stopping needs no pillar, so it works even when getPillar returns null; the other
        // controls return early in that case.
        AudioPlaybackManager.INSTANCE.stopPlayback();
        send(new MusicPillarNetworking.StopPacket(f_97732_.getPillarPos()));
    }

    /**
     * Cycles OFF to ONE to ALL and back to OFF. A missing pillar or ALL gives OFF, OFF gives ONE,
     * and any other string gives ALL. Only the packet is sent; the label and highlight change once
     * the block entity reports the new mode.
     */
    private void cycleRepeat() {
        MusicPillarBlockEntity radio = f_97732_.getPillar();
        String next = radio == null || radio.getRepeatMode().equals("ALL") ? "OFF" :
                radio.getRepeatMode().equals("OFF") ? "ONE" : "ALL";
        send(new MusicPillarNetworking.RepeatModePacket(f_97732_.getPillarPos(), next));
    }

    private void toggleShuffle() {
        MusicPillarBlockEntity radio = f_97732_.getPillar();
        // Sends the negation of the pillar's current value; the highlight follows when the block
        // entity changes.
        if (radio != null) send(new MusicPillarNetworking.ShufflePacket(f_97732_.getPillarPos(), !radio.isShuffleEnabled()));
    }

    private void togglePublic() {
        MusicPillarBlockEntity radio = f_97732_.getPillar();
        if (radio != null) send(new MusicPillarNetworking.SetPublicPacket(f_97732_.getPillarPos(), !radio.isPublicAccess()));
    }

    private void playTest() {
        MusicPillarBlockEntity radio = f_97732_.getPillar();
        if (radio != null) AudioPlaybackManager.INSTANCE.playDiagnostic(radio);
    }

    private static void send(Object packet) {
        MusicPillarNetworking.sendToServer(packet);
    }

    /**
     * Periodic refresh: updates the three search boxes, then reads the pillar. When the pillar is
     * gone it calls m_6915_ on the f_91074_ object and returns, so nothing below runs without a
     * pillar.
     */
    @Override
    protected void m_181908_() {
        super.m_181908_();
        if (ukraineSearch != null) ukraineSearch.m_94120_();
        if (russiaSearch != null) russiaSearch.m_94120_();
        if (usaSearch != null) usaSearch.m_94120_();
        MusicPillarBlockEntity radio = f_97732_.getPillar();
        if (radio == null) {
            if (f_96541_ != null && f_96541_.f_91074_ != null) f_96541_.f_91074_.m_6915_();
            return;
        }
        String current = radio.getSourceIdentifier();
        // A fresh click shows as selected at once through previewSource, before the server has
        // stored the new source. Once the server has it, previewSource is cleared and the block
        // entity's source decides again.
        if (previewSource.equals(current)) previewSource = "";
        // For example, right after a click previewSource holds the new id while current still
        // holds the old one, so the new row is highlighted; once current matches, previewSource
        // clears and current drives the highlight.
        String selectedSource = previewSource.isBlank() ? current : previewSource;
        stationSlots.values().forEach(slots -> slots.forEach(slot -> slot.button.setSelected(
                slot.station != null && slot.station.sourceId().equals(selectedSource))));
        PlaybackState state = AudioPlaybackManager.INSTANCE.state();
        // Play is clickable only for a radio source in READY, PLAYING, PAUSED or STOPPED;
        // CONNECTING and any other state disable it.
        playButton.f_93623_ = radio.getSourceType() == MusicSourceType.RADIO
                && (state == PlaybackState.READY || state == PlaybackState.PLAYING
                || state == PlaybackState.PAUSED || state == PlaybackState.STOPPED);
        playButton.setSelected(state == PlaybackState.PLAYING);
        // Any mode other than OFF, such as ONE or ALL, lights the repeat button.
        repeatButton.setSelected(!radio.getRepeatMode().equals("OFF"));
        shuffleButton.setSelected(radio.isShuffleEnabled());
        publicButton.setSelected(radio.isPublicAccess());
    }

    /**
     * The vertical band top+66..top+177 covers the six rows, and three horizontal bands map to the
     * columns. A positive wheel delta moves the list up by one row, a negative delta moves it
     * down, and zero or a position outside the bands falls through to the base handler.
     */
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (mouseY >= f_97736_ + 66 && mouseY <= f_97736_ + 177) {
            int amount = delta > 0 ? -1 : delta < 0 ? 1 : 0;
            if (amount != 0 && mouseX >= f_97735_ + 8 && mouseX <= f_97735_ + 149) {
                scrollStations(RadioStation.Country.UKRAINE, amount);
                return true;
            }
            if (amount != 0 && mouseX >= f_97735_ + 158 && mouseX <= f_97735_ + 299) {
                scrollStations(RadioStation.Country.RUSSIA, amount);
                return true;
            }
            if (amount != 0 && mouseX >= f_97735_ + 308 && mouseX <= f_97735_ + 451) {
                scrollStations(RadioStation.Country.USA, amount);
                return true;
            }
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // Layers are drawn back to front: outer frame, gradient body, header accent strips,
        // divider lines, search-box frames under the edit boxes, scroll bars, flags and the
        // animated bars.
        graphics.m_280509_(f_97735_, f_97736_, f_97735_ + f_97726_, f_97736_ + f_97727_, 0xF00A0D14);
        graphics.m_280024_(f_97735_ + 3, f_97736_ + 3, f_97735_ + f_97726_ - 3, f_97736_ + f_97727_ - 3, 0xF11C2637, 0xF1121522);

        graphics.m_280509_(f_97735_ + 7, f_97736_ + 7, f_97735_ + 153, f_97736_ + 9, UKRAINE_ACCENT);
        graphics.m_280509_(f_97735_ + 153, f_97736_ + 7, f_97735_ + 306, f_97736_ + 9, RUSSIA_ACCENT);
        graphics.m_280509_(f_97735_ + 306, f_97736_ + 7, f_97735_ + f_97726_ - 7, f_97736_ + 9, USA_ACCENT);
        graphics.m_280509_(f_97735_ + 7, f_97736_ + 36, f_97735_ + f_97726_ - 7, f_97736_ + 37, 0x6647DDF2);
        graphics.m_280509_(f_97735_ + 155, f_97736_ + 39, f_97735_ + 156, f_97736_ + 177, 0x556C78A0);
        graphics.m_280509_(f_97735_ + 305, f_97736_ + 39, f_97735_ + 306, f_97736_ + 177, 0x556C78A0);
        graphics.m_280509_(f_97735_ + 8, f_97736_ + 174, f_97735_ + f_97726_ - 8, f_97736_ + 175, 0x448E6CFF);
        graphics.m_280509_(f_97735_ + 8, f_97736_ + 227, f_97735_ + f_97726_ - 8, f_97736_ + 228, 0x445FE7C8);

        drawSearchBox(graphics, f_97735_ + 10, f_97736_ + 43, UKRAINE_ACCENT, ukraineSearch != null && ukraineSearch.m_93696_());
        drawSearchBox(graphics, f_97735_ + 160, f_97736_ + 43, RUSSIA_ACCENT, russiaSearch != null && russiaSearch.m_93696_());
        drawSearchBox(graphics, f_97735_ + 310, f_97736_ + 43, USA_ACCENT, usaSearch != null && usaSearch.m_93696_());
        drawScrollBar(graphics, RadioStation.Country.UKRAINE, f_97735_ + 147, f_97736_ + 68, UKRAINE_ACCENT);
        drawScrollBar(graphics, RadioStation.Country.RUSSIA, f_97735_ + 297, f_97736_ + 68, RUSSIA_ACCENT);
        drawScrollBar(graphics, RadioStation.Country.USA, f_97735_ + 447, f_97736_ + 68, USA_ACCENT);

        int flagY = f_97736_ + 22;
        graphics.m_280509_(f_97735_ + 10, flagY, f_97735_ + 29, flagY + 6, 0xFF1E73BE);
        graphics.m_280509_(f_97735_ + 10, flagY + 6, f_97735_ + 29, flagY + 12, 0xFFFFD500);
        graphics.m_280509_(f_97735_ + 160, flagY, f_97735_ + 179, flagY + 4, 0xFFF4F4F4);
        graphics.m_280509_(f_97735_ + 160, flagY + 4, f_97735_ + 179, flagY + 8, 0xFF1C57A5);
        graphics.m_280509_(f_97735_ + 160, flagY + 8, f_97735_ + 179, flagY + 12, 0xFFD52B35);
        drawUsaFlag(graphics, f_97735_ + 310, flagY);

        // 42 bars, 5 pixels wide on a 10-pixel pitch, grow upward from top+303 with heights of 2
        // to 12 from a sine of time plus index. The first 14 bars use the first accent, the next
        // 14 the second and the rest the third.
        long now = System.currentTimeMillis();
        for (int i = 0; i < 42; i++) {
            int height = 2 + (int) (Math.abs(Math.sin(i * 0.59 + now / 230.0)) * 10);
            int color = i < 14 ? UKRAINE_ACCENT : i < 28 ? RUSSIA_ACCENT : USA_ACCENT;
            graphics.m_280509_(f_97735_ + 13 + i * 10, f_97736_ + 303 - height, f_97735_ + 18 + i * 10, f_97736_ + 303, color);
        }
    }

    /**
     * Text here uses coordinates relative to the panel corner, unlike the background pass, which
     * adds the corner fields itself.
     */
    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280614_(f_96547_, f_96539_, 12, 12, 0xEAFBFF, false);
        graphics.m_280614_(f_96547_, Component.m_237115_("gui.musicpillar.country.ukraine"), 34, 25, 0xFFFFFF, false);
        graphics.m_280614_(f_96547_, Component.m_237115_("gui.musicpillar.country.russia"), 184, 25, 0xFFFFFF, false);
        graphics.m_280614_(f_96547_, Component.m_237115_("gui.musicpillar.country.usa"), 334, 25, 0xFFFFFF, false);
        drawStationCount(graphics, RadioStation.Country.UKRAINE, 148, 25, UKRAINE_ACCENT);
        drawStationCount(graphics, RadioStation.Country.RUSSIA, 298, 25, RUSSIA_ACCENT);
        drawStationCount(graphics, RadioStation.Country.USA, 448, 25, USA_ACCENT);

        MusicPillarBlockEntity radio = f_97732_.getPillar();
        if (radio == null) return;
        PlaybackState local = AudioPlaybackManager.INSTANCE.state();

        Component station = radio.getTrackTitle().isBlank() ? Component.m_237115_("gui.musicpillar.no_station")
                : Component.m_237113_(radio.getTrackTitle());
        graphics.m_280614_(f_96547_, Component.m_237115_("gui.musicpillar.station").m_130946_(": ").m_7220_(station),
                12, 261, 0xFFFFFF, false);
        // The status key is built from the state's lower-cased enum name, for example PLAYING
        // gives gui.musicpillar.playing.
        graphics.m_280614_(f_96547_, Component.m_237115_("gui.musicpillar.status").m_130946_(": ")
                        .m_7220_(Component.m_237115_("gui.musicpillar." + local.name().toLowerCase(Locale.ROOT))),
                12, 275, 0x8FEAF5, false);
        graphics.m_280614_(f_96547_, Component.m_237115_("gui.musicpillar.repeat").m_130946_(": " + radio.getRepeatMode()),
                12, 289, 0xB6BDCB, false);
        // Redstone-disabled takes priority over the public/private label and also switches the
        // text color.
        Component access = Component.m_237115_(radio.isRedstoneDisabled() ? "gui.musicpillar.redstone_disabled"
                : radio.isPublicAccess() ? "gui.musicpillar.public" : "gui.musicpillar.private");
        graphics.m_280614_(f_96547_, access, 345, 289, radio.isRedstoneDisabled() ? 0xFFAA55 : 0xB978FF, false);
    }

    /**
     * Six alternating 2-pixel stripes fill 19 by 12 pixels; a 9 by 7 block in the top-left corner
     * is drawn over them, then four 1-pixel dots.
     */
    private void drawUsaFlag(GuiGraphics graphics, int x, int y) {
        for (int stripe = 0; stripe < 6; stripe++) {
            int color = stripe % 2 == 0 ? 0xFFD33B48 : 0xFFF4F4F4;
            graphics.m_280509_(x, y + stripe * 2, x + 19, y + stripe * 2 + 2, color);
        }
        graphics.m_280509_(x, y, x + 9, y + 7, 0xFF274C8E);
        graphics.m_280509_(x + 2, y + 1, x + 3, y + 2, 0xFFFFFFFF);
        graphics.m_280509_(x + 5, y + 1, x + 6, y + 2, 0xFFFFFFFF);
        graphics.m_280509_(x + 7, y + 4, x + 8, y + 5, 0xFFFFFFFF);
        graphics.m_280509_(x + 3, y + 5, x + 4, y + 6, 0xFFFFFFFF);
    }

    /**
     * Shadow, then a border that takes the accent when focused, then the dark body, plus an accent
     * underline when focused; the edit box itself draws on top of this.
     */
    private void drawSearchBox(GuiGraphics graphics, int x, int y, int accent, boolean focused) {
        graphics.m_280509_(x + 1, y + 2, x + 141, y + 21, 0x55000000);
        graphics.m_280509_(x, y, x + 140, y + 19, focused ? accent : 0xFF3A455C);
        graphics.m_280509_(x + 1, y + 1, x + 139, y + 18, 0xFF111722);
        if (focused) graphics.m_280509_(x + 2, y + 17, x + 138, y + 18, accent);
    }

    /**
     * The track is 107 pixels high. The thumb fills the track when the list fits, otherwise it is
     * proportional with a minimum of 14. For example, with 20 matches the thumb is max(14,
     * 107*6/20) = 32, maxOffset is 14, and offset 7 puts it at y + 75*7/14 = y + 37. An empty list
     * draws only the track.
     */
    private void drawScrollBar(GuiGraphics graphics, RadioStation.Country country, int x, int y, int accent) {
        List<RadioStation> filtered = filteredStations(country);
        int height = 18 * VISIBLE_STATION_ROWS - 1;
        graphics.m_280509_(x, y, x + 3, y + height, 0xFF242C3B);
        if (filtered.isEmpty()) return;
        int thumbHeight = filtered.size() <= VISIBLE_STATION_ROWS ? height : Math.max(14, height * VISIBLE_STATION_ROWS / filtered.size());
        int maxOffset = Math.max(0, filtered.size() - VISIBLE_STATION_ROWS);
        int thumbY = maxOffset == 0 ? y : y + (height - thumbHeight) * stationOffsets.getOrDefault(country, 0) / maxOffset;
        graphics.m_280509_(x, thumbY, x + 3, thumbY + thumbHeight, accent);
    }

    private void drawStationCount(GuiGraphics graphics, RadioStation.Country country, int right, int y, int color) {
        // Shows matches over catalog total, right-aligned by subtracting the text width from the
        // given right edge.
        String count = filteredStations(country).size() + "/" + RadioStationCatalog.byCountry(country).size();
        graphics.m_280056_(f_96547_, count, right - f_96547_.m_92895_(count), y, color, false);
    }

    /**
     * The m_280273_ pass is drawn first, then the base screen, then m_280072_ last, so this order
     * decides what overlaps what.
     */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        m_280072_(graphics, mouseX, mouseY);
    }

    /**
     * The button stays fixed while the bound station changes with scrolling and filtering; the
     * click handler reads the station field at click time, so it connects whatever is bound then.
     */
    private final class StationSlot {
        private RadioStation station;
        private final NeonButton button;

        StationSlot(int x, int y, int accent) {
            button = new NeonButton(x, y, 134, 17, Component.m_237119_(), () -> {
                if (station != null) connect(station);
            }, accent, true);
        }

        /**
         * A null station hides and disables the button; its old text and tooltip remain but are
         * not visible.
         */
        void bind(RadioStation next) {
            station = next;
            button.f_93624_ = next != null;
            button.f_93623_ = next != null;
            if (next != null) {
                button.m_93666_(Component.m_237113_(next.name()));
                button.m_257544_(Tooltip.m_257550_(Component.m_237115_("gui.musicpillar.tooltip.station").m_130946_(" ").m_130946_(next.name())));
            }
        }
    }

    /**
     * One slider class serves both volume and radius, chosen by the flag; both read the value
     * field, which the display and the packets treat as a fraction from 0 to 1.
     */
    private final class RadioSlider extends AbstractSliderButton {
        private final boolean volume;

        RadioSlider(int x, int y, int width, int height, boolean volume) {
            super(x, y, width, height, Component.m_237119_(), initialSliderValue(volume));
            this.volume = volume;
            // Called once here so the label shows the starting value before any drag.
            m_5695_();
            m_257544_(Tooltip.m_257550_(Component.m_237115_(volume ? "gui.musicpillar.tooltip.volume"
                    : "gui.musicpillar.tooltip.radius")));
        }

        /**
         * Volume shows value times 100 rounded, so 0.42 gives 42%. Radius scales by the configured
         * maximum, so 0.25 with a maximum of 64 gives 16m.
         */
        @Override
        protected void m_5695_() {
            if (volume) {
                m_93666_(Component.m_237115_("gui.musicpillar.volume").m_130946_(": " + Math.round(f_93577_ * 100) + "%"));
            } else {
                m_93666_(Component.m_237115_("gui.musicpillar.radius").m_130946_(": " + Math.round(f_93577_ * ModConfig.MAX_RADIUS.get()) + "m"));
            }
        }

        @Override
        protected void m_5697_() {
            if (volume) {
                send(new MusicPillarNetworking.VolumePacket(f_97732_.getPillarPos(), (float) f_93577_));
            } else {
                send(new MusicPillarNetworking.RadiusPacket(f_97732_.getPillarPos(), Math.max(1.0F, (float) (f_93577_ * ModConfig.MAX_RADIUS.get()))));
            }
        }

        @Override
        public void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            int x = m_252754_(), y = m_252907_(), accent = volume ? UKRAINE_ACCENT : RUSSIA_ACCENT;
            graphics.m_280509_(x + 1, y + 2, x + f_93618_ + 2, y + f_93619_ + 2, 0x65000000);
            graphics.m_280509_(x, y, x + f_93618_, y + f_93619_, m_198029_() ? 0xFF35425A : 0xFF252D3D);
            graphics.m_280509_(x + 1, y + 1, x + f_93618_ - 1, y + f_93619_ - 1, 0xFF111722);
            // The track is inset 6 pixels on each side and the knob sits at the value's share of
            // it. For example, a 210-wide slider at 0.5 gives 6 + round(0.5*198) = 105 pixels from
            // x.
            int trackLeft = x + 6, trackRight = x + f_93618_ - 6, knob = trackLeft + (int) Math.round(f_93577_ * (trackRight - trackLeft));
            graphics.m_280509_(trackLeft, y + f_93619_ - 5, trackRight, y + f_93619_ - 3, 0xFF39435A);
            graphics.m_280509_(trackLeft, y + f_93619_ - 5, knob, y + f_93619_ - 3, accent);
            graphics.m_280509_(knob - 2, y + f_93619_ - 7, knob + 3, y + f_93619_ - 1, 0xFFF5FBFF);
            graphics.m_280653_(MusicPillarScreen.this.f_96547_, m_6035_(), x + f_93618_ / 2, y + 4, 0xFFEAFBFF);
        }
    }

    /**
     * Without a pillar both sliders start at 0.5. Volume is used as stored; radius is its share of
     * the configured maximum capped at 1, so 32 of 64 gives 0.5 and 80 of 64 gives 1.0.
     */
    private double initialSliderValue(boolean volume) {
        MusicPillarBlockEntity radio = f_97732_.getPillar();
        if (radio == null) return 0.5D;
        return volume ? radio.getVolume() : Math.min(1.0D, radio.getRadius() / ModConfig.MAX_RADIUS.get().doubleValue());
    }

    /**
     * Custom-drawn button whose selected flag is set from outside by the periodic refresh; station
     * buttons additionally shift their text and show animated bars when selected.
     */
    private static final class NeonButton extends AbstractButton {
        private final Runnable press;
        private final int accent;
        private final boolean stationButton;
        private boolean selected;

        NeonButton(int x, int y, int width, int height, Component message, Runnable press, int accent, boolean stationButton) {
            super(x, y, width, height, message);
            this.press = press;
            this.accent = accent;
            this.stationButton = stationButton;
        }

        void setSelected(boolean selected) {
            this.selected = selected;
        }

        @Override
        public void m_5691_() {
            press.run();
        }

        @Override
        protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            int x = m_252754_(), y = m_252907_();
            // Colour priority is selected, then hovered, then idle; an inactive button overrides
            // all of these with muted colours.
            int border = selected ? accent : m_198029_() ? withAlpha(accent, 0xB8) : 0xFF364056;
            int body = selected ? 0xFF26394A : m_198029_() ? 0xFF293346 : 0xFF1A2130;
            if (!f_93623_) {
                border = 0xFF313744;
                body = 0xFF171B24;
            }
            graphics.m_280509_(x + 2, y + 2, x + f_93618_ + 2, y + f_93619_ + 2, 0x5A000000);
            if (m_198029_() && f_93623_) graphics.m_280509_(x - 1, y - 1, x + f_93618_ + 1, y + f_93619_ + 1, withAlpha(accent, 0x28));
            graphics.m_280509_(x, y, x + f_93618_, y + f_93619_, border);
            graphics.m_280509_(x + 1, y + 1, x + f_93618_ - 1, y + f_93619_ - 1, body);
            if (selected) {
                graphics.m_280509_(x + 1, y + 1, x + 4, y + f_93619_ - 1, accent);
                graphics.m_280509_(x + 5, y + f_93619_ - 2, x + f_93618_ - 2, y + f_93619_ - 1, withAlpha(accent, 0xA0));
            }
            int textColor = f_93623_ ? (selected ? 0xFFFFFFFF : 0xFFE2E8F2) : 0xFF777E8C;
            // Selected station text moves 4 pixels right to clear the three 2-pixel bars drawn at
            // x+8, x+11 and x+14.
            int centerOffset = selected && stationButton ? 4 : 0;
            graphics.m_280653_(Minecraft.m_91087_().f_91062_, m_6035_(), x + f_93618_ / 2 + centerOffset, y + (f_93619_ - 8) / 2, textColor);
            if (selected && stationButton) {
                long now = System.currentTimeMillis();
                for (int i = 0; i < 3; i++) {
                    int barHeight = 2 + (int) (Math.abs(Math.sin(now / 170.0 + i)) * 6);
                    graphics.m_280509_(x + 8 + i * 3, y + f_93619_ - 4 - barHeight, x + 10 + i * 3, y + f_93619_ - 4, accent);
                }
            }
        }

        @Override
        protected void m_168797_(NarrationElementOutput output) {
            m_168802_(output);
        }

        /**
         * Replaces the top byte with the given alpha, so withAlpha(0xFF47DDF2, 0x28) gives
         * 0x2847DDF2.
         */
        private static int withAlpha(int color, int alpha) {
            return (alpha << 24) | (color & 0xFFFFFF);
        }
    }
}
