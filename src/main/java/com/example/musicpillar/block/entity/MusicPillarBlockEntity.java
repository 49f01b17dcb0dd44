/*
 * Holds the state of one music pillar: the chosen source, its track details, playback flags,
 * volume, radius, access rules and a status shown to players. Player-facing setters first pass
 * mayModify, then change fields and call sync, which timestamps the change and sends a block
 * update so the new state is saved and passed on. Saved data and client update packets both go
 * through the same loader, which re-cleans strings, clamps numbers and forces sources that cannot
 * play in-world out of any playing state. Metadata from elsewhere is applied only while it still
 * matches the current source.
 */
package com.example.musicpillar.block.entity;

import com.example.musicpillar.audio.radio.RadioStationCatalog;
import com.example.musicpillar.audio.source.MusicSourceType;
import com.example.musicpillar.audio.source.SourceStatus;
import com.example.musicpillar.audio.source.TrackMetadata;
import com.example.musicpillar.block.MusicPillarBlock;
import com.example.musicpillar.config.ModConfig;
import com.example.musicpillar.menu.MusicPillarMenu;
import com.example.musicpillar.registry.ModBlockEntities;
import com.example.musicpillar.util.SourceSanitizer;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public final class MusicPillarBlockEntity extends BlockEntity implements MenuProvider {

    public static final int DATA_VERSION = 2;

    private MusicSourceType sourceType = MusicSourceType.UNKNOWN;
    /**
     * Holds the display form of the cleaned input, the same value as sanitizedDisplayUrl after
     * updateSource; applyMetadata matches incoming results against it.
     */
    private String sourceIdentifier = "";
    private String sanitizedDisplayUrl = "";
    private String trackTitle = "";
    private String artistName = "";
    private String albumName = "";
    private long durationMs;
    private long currentPositionMs;
    /**
     * Volume and radius start from the config defaults; the setters keep volume in 0..1 and radius
     * in 1..MAX_RADIUS.
     */
    private float volume = ModConfig.DEFAULT_VOLUME.get().floatValue();
    private float radius = ModConfig.DEFAULT_RADIUS.get().floatValue();
    private boolean playing;
    private boolean paused;
    /**
     * One of OFF, ONE or ALL, the only values setRepeatMode accepts.
     */
    private String repeatMode = "OFF";
    private boolean shuffleEnabled;
    private SourceStatus connectionState = SourceStatus.UNKNOWN;
    /**
     * Null until claimIfUnowned runs; while null, mayModify and setPublicAccess let any player
     * through.
     */
    @Nullable
    private UUID owner;
    /**
     * Defaults to true, so a pillar is open to all until its owner or a player passing m_20310_(2)
     * turns it off.
     */
    private boolean publicAccess = true;
    private boolean redstoneDisabled;
    /**
     * Wall-clock milliseconds of the last sync, saved and sent with the rest of the state.
     */
    private long lastUpdateTimestamp;

    public MusicPillarBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.MUSIC_PILLAR.get(), pos, state);
    }

    @Override
    public Component m_5446_() {
        return Component.m_237115_("container.musicpillar.music_pillar");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int id, Inventory inventory, Player player) {
        return new MusicPillarMenu(id, inventory, f_58858_);
    }

    /**
     * Only the first claim takes effect; later calls leave an existing owner untouched.
     */
    public void claimIfUnowned(UUID player) {
        if (owner == null) {
            owner = player;
            sync();
        }
    }

    /**
     * Any one check grants access: the owner-permission config is off, the pillar is public, it
     * has no owner, the player is the owner, or the player passes m_20310_(2). For example, with
     * the config on, publicAccess false and a different owner, only the last check can still allow
     * the change.
     */
    public boolean mayModify(Player player) {
        return !ModConfig.REQUIRE_OWNER_PERMISSION.get()
                || publicAccess
                || owner == null
                || owner.equals(player.m_20148_())
                || player.m_20310_(2);
    }

    /**
     * Returns true only when the player may modify and the cleaned input passes isSafeSource at
     * the configured MAX_URL_LENGTH. A rejected call still syncs, so the failure status reaches
     * clients.
     */
    public boolean updateSource(Player player, String input) {
        int max = ModConfig.MAX_URL_LENGTH.get();
        String cleaned = SourceSanitizer.clean(input, max);
        if (!mayModify(player) || !SourceSanitizer.isSafeSource(cleaned, max)) {
            // Permission is judged first, so a player without rights gets PERMISSION_DENIED even
            // for a bad URL; INVALID_URL is set only for permitted players.
            connectionState = mayModify(player) ? SourceStatus.INVALID_URL : SourceStatus.PERMISSION_DENIED;
            sync();
            return false;
        }
        sanitizedDisplayUrl = SourceSanitizer.displayUrl(cleaned);
        // The identifier is the display form, not the raw input, so applyMetadata compares
        // displayUrl of its source against it.
        sourceIdentifier = sanitizedDisplayUrl;
        sourceType = SourceSanitizer.detect(cleaned);
        connectionState = initialStatus(sourceType);
        // Initial title: local files drop the first six characters of the cleaned input, and radio
        // uses the catalog station name, or empty when the station is not listed. Every other type
        // shows the display URL until metadata arrives.
        trackTitle = sourceType == MusicSourceType.LOCAL_FILE ? cleaned.substring(6)
                : sourceType == MusicSourceType.RADIO ? RadioStationCatalog.findSource(cleaned).map(s -> s.name()).orElse("") : sanitizedDisplayUrl;
        // A new source always starts stopped at position zero.
        playing = false;
        paused = false;
        currentPositionMs = 0L;
        sync();
        return true;
    }

    /**
     * Clears the source but keeps volume, radius, owner, access, repeat and shuffle settings.
     */
    public void disconnect(Player player) {
        if (mayModify(player)) {
            clearSource();
            sync();
        }
    }

    /**
     * Nothing happens without permission, while redstone-disabled, or when no source is set.
     */
    public void togglePlayback(Player player) {
        if (!mayModify(player) || redstoneDisabled || sourceType == MusicSourceType.UNKNOWN) {
            return;
        }
        // These services can't be played here, so the pillar is held stopped with
        // EXTERNAL_PLAYER_REQUIRED.
        if (sourceType == MusicSourceType.SPOTIFY || sourceType == MusicSourceType.YOUTUBE_MUSIC || sourceType == MusicSourceType.YANDEX_MUSIC) {
            connectionState = SourceStatus.EXTERNAL_PLAYER_REQUIRED;
            playing = false;
            paused = false;
        } else if (sourceType == MusicSourceType.RADIO || sourceType == MusicSourceType.LOCAL_FILE || sourceType == MusicSourceType.DIRECT_STREAM || sourceType == MusicSourceType.LICENSED_PROVIDER) {
            // A pillar that is playing and not paused becomes paused. Any other combination,
            // including stopped, starts playing.
            if (playing && !paused) {
                paused = true;
                playing = false;
                connectionState = SourceStatus.PAUSED;
            } else {
                playing = true;
                paused = false;
                connectionState = SourceStatus.PLAYING;
            }
        } else {
            // Reached by types not listed above, such as SOUNDCLOUD.
            connectionState = SourceStatus.UNSUPPORTED;
            playing = false;
            paused = false;
        }
        sync();
    }

    /**
     * This overload has no permission check; stopPlayback(Player) is the guarded form. With no
     * source set, the status is left as it is instead of becoming STOPPED.
     */
    public void stopPlayback() {
        playing = false;
        paused = false;
        currentPositionMs = 0L;
        if (sourceType != MusicSourceType.UNKNOWN) {
            connectionState = SourceStatus.STOPPED;
        }
        sync();
    }

    public void stopPlayback(Player player) {
        if (mayModify(player)) stopPlayback();
    }

    public void setVolume(Player player, float value) {
        // Non-finite values are ignored; others are clamped, so 1.5 becomes 1 and -0.2 becomes 0.
        if (!mayModify(player) || !Float.isFinite(value)) return;
        volume = Math.max(0F, Math.min(1F, value));
        sync();
    }

    public void setRadius(Player player, float value) {
        if (!mayModify(player) || !Float.isFinite(value)) return;
        // Clamped between 1 and the configured MAX_RADIUS, which is read on each call.
        radius = Math.max(1F, Math.min(ModConfig.MAX_RADIUS.get().floatValue(), value));
        sync();
    }

    public void setPublicAccess(Player player, boolean value) {
        // Uses its own check instead of mayModify, so a pillar being public does not let other
        // players change this flag. Only an unowned pillar, its owner, or a player passing
        // m_20310_(2) may change it.
        if (owner == null || owner.equals(player.m_20148_()) || player.m_20310_(2)) {
            publicAccess = value;
            sync();
        }
    }

    public void setRepeatMode(Player player, String value) {
        // Any value other than exactly OFF, ONE or ALL is ignored without a sync.
        if (mayModify(player) && (value.equals("OFF") || value.equals("ONE") || value.equals("ALL"))) {
            repeatMode = value;
            sync();
        }
    }

    public void setShuffleEnabled(Player player, boolean value) {
        if (mayModify(player)) {
            shuffleEnabled = value;
            sync();
        }
    }

    /**
     * Negative targets become 0. With a duration of 180000 ms, a seek to 200000 is held at 180000.
     */
    public void seek(Player player, long value) {
        if (mayModify(player)) {
            // An unknown duration (0) leaves the position unclamped above.
            currentPositionMs = Math.max(0L, durationMs > 0L ? Math.min(durationMs, value) : value);
            sync();
        }
    }

    /**
     * Ignores results whose source no longer matches the current identifier, so metadata for a
     * replaced source is dropped. Text fields are cleaned with a limit of 256, and a negative
     * duration becomes 0.
     */
    public void applyMetadata(String source, TrackMetadata metadata) {
        if (SourceSanitizer.displayUrl(source).equals(sourceIdentifier)) {
            trackTitle = SourceSanitizer.clean(metadata.title(), 256);
            artistName = SourceSanitizer.clean(metadata.artist(), 256);
            albumName = SourceSanitizer.clean(metadata.album(), 256);
            durationMs = Math.max(0L, metadata.durationMs());
            sync();
        }
    }

    /**
     * Acts only when the value changes. Enabling sets the paused flag even if nothing was playing
     * and turns a PLAYING status into PAUSED. Disabling resumes nothing, so playback waits for the
     * next toggle.
     */
    public void setRedstoneDisabled(boolean value) {
        if (redstoneDisabled != value) {
            redstoneDisabled = value;
            if (value) {
                playing = false;
                paused = true;
                if (connectionState == SourceStatus.PLAYING) connectionState = SourceStatus.PAUSED;
            }
            sync();
        }
    }

    /**
     * Resets everything tied to the source and playback, leaving settings and ownership alone;
     * callers sync afterwards.
     */
    private void clearSource() {
        sourceType = MusicSourceType.UNKNOWN;
        sourceIdentifier = "";
        sanitizedDisplayUrl = "";
        trackTitle = "";
        artistName = "";
        albumName = "";
        durationMs = 0L;
        currentPositionMs = 0L;
        playing = false;
        paused = false;
        connectionState = SourceStatus.UNKNOWN;
    }

    /**
     * Every state change ends here: it stamps lastUpdateTimestamp and calls m_6596_. Once the
     * entity is in a level, it also sends a block update with the unchanged state and flags 3, so
     * clients receive the new data.
     */
    private void sync() {
        lastUpdateTimestamp = System.currentTimeMillis();
        m_6596_();
        if (f_58857_ != null) {
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
        }
    }

    /**
     * Writes every field under a fixed key. Owner is left out when null, which the loader reads
     * back as unowned.
     */
    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128405_("DataVersion", DATA_VERSION);
        tag.m_128359_("SourceType", sourceType.name());
        tag.m_128359_("SourceIdentifier", sourceIdentifier);
        tag.m_128359_("SanitizedDisplayUrl", sanitizedDisplayUrl);
        tag.m_128359_("TrackTitle", trackTitle);
        tag.m_128359_("ArtistName", artistName);
        tag.m_128359_("AlbumName", albumName);
        tag.m_128356_("DurationMs", durationMs);
        tag.m_128356_("CurrentPositionMs", currentPositionMs);
        tag.m_128350_("Volume", volume);
        tag.m_128350_("Radius", radius);
        tag.m_128379_("IsPlaying", playing);
        tag.m_128379_("IsPaused", paused);
        tag.m_128359_("RepeatMode", repeatMode);
        tag.m_128379_("ShuffleEnabled", shuffleEnabled);
        tag.m_128359_("ConnectionState", connectionState.name());
        if (owner != null) tag.m_128362_("Owner", owner);
        tag.m_128379_("IsPublic", publicAccess);
        tag.m_128379_("RedstoneDisabled", redstoneDisabled);
        tag.m_128356_("LastUpdateTimestamp", lastUpdateTimestamp);
    }

    /**
     * Reads both saved data and client update packets, so every value is re-cleaned or clamped
     * here. Missing Volume and Radius fall back to the config defaults, and a missing IsPublic
     * reads as public. A blank RepeatMode becomes OFF, and unknown enum names fall back to
     * UNKNOWN.
     */
    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        sourceType = enumValue(MusicSourceType.class, tag.m_128461_("SourceType"), MusicSourceType.UNKNOWN);
        sourceIdentifier = SourceSanitizer.clean(tag.m_128461_("SourceIdentifier"), 2048);
        sanitizedDisplayUrl = SourceSanitizer.displayUrl(tag.m_128461_("SanitizedDisplayUrl"));
        trackTitle = SourceSanitizer.clean(tag.m_128461_("TrackTitle"), 256);
        artistName = SourceSanitizer.clean(tag.m_128461_("ArtistName"), 256);
        albumName = SourceSanitizer.clean(tag.m_128461_("AlbumName"), 256);
        durationMs = Math.max(0L, tag.m_128454_("DurationMs"));
        currentPositionMs = Math.max(0L, tag.m_128454_("CurrentPositionMs"));
        volume = tag.m_128441_("Volume") ? Math.max(0F, Math.min(1F, tag.m_128457_("Volume"))) : ModConfig.DEFAULT_VOLUME.get().floatValue();
        // A loaded radius is limited to 1..256 here, a fixed bound rather than the configured
        // MAX_RADIUS.
        radius = tag.m_128441_("Radius") ? Math.max(1F, Math.min(256F, tag.m_128457_("Radius"))) : ModConfig.DEFAULT_RADIUS.get().floatValue();
        playing = tag.m_128471_("IsPlaying");
        paused = tag.m_128471_("IsPaused");
        repeatMode = tag.m_128461_("RepeatMode");
        if (repeatMode.isBlank()) repeatMode = "OFF";
        shuffleEnabled = tag.m_128471_("ShuffleEnabled");
        connectionState = enumValue(SourceStatus.class, tag.m_128461_("ConnectionState"), SourceStatus.UNKNOWN);
        owner = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
        publicAccess = !tag.m_128441_("IsPublic") || tag.m_128471_("IsPublic");
        redstoneDisabled = tag.m_128471_("RedstoneDisabled");
        lastUpdateTimestamp = tag.m_128454_("LastUpdateTimestamp");
        // Sources that can't be played in-world never come back in a playing state
        if (sourceType == MusicSourceType.SPOTIFY || sourceType == MusicSourceType.YOUTUBE_MUSIC || sourceType == MusicSourceType.YANDEX_MUSIC) {
            connectionState = SourceStatus.EXTERNAL_PLAYER_REQUIRED;
            playing = false;
            paused = false;
        } else if (sourceType == MusicSourceType.SOUNDCLOUD) {
            connectionState = SourceStatus.UNSUPPORTED;
            playing = false;
            paused = false;
        } else if (connectionState == SourceStatus.CONNECTED) {
            connectionState = initialStatus(sourceType);
        }
    }

    /**
     * Returns fallback for any name that matches no constant, including the empty string.
     */
    private static <E extends Enum<E>> E enumValue(Class<E> type, String name, E fallback) {
        try {
            return Enum.valueOf(type, name);
        } catch (IllegalArgumentException ignored) {
            return fallback;
        }
    }

    /**
     * The switch has no default, so a new MusicSourceType constant must be added here before the
     * code compiles.
     */
    private static SourceStatus initialStatus(MusicSourceType type) {
        return switch (type) {
            case SPOTIFY, YOUTUBE_MUSIC, YANDEX_MUSIC -> SourceStatus.EXTERNAL_PLAYER_REQUIRED;
            case SOUNDCLOUD, UNKNOWN -> SourceStatus.UNSUPPORTED;
            case RADIO, LOCAL_FILE, DIRECT_STREAM, LICENSED_PROVIDER -> SourceStatus.VALID;
        };
    }

    @Override
    public CompoundTag m_5995_() {
        return m_187482_();
    }

    @Nullable
    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    /**
     * Client side of the update packet: the received tag goes through the same loader as saved
     * data.
     */
    @Override
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket packet) {
        CompoundTag tag = packet.m_131708_();
        if (tag != null) m_142466_(tag);
    }

    public MusicSourceType getSourceType() { return sourceType; }
    public String getSourceIdentifier() { return sourceIdentifier; }
    public String getSanitizedDisplayUrl() { return sanitizedDisplayUrl; }
    public String getTrackTitle() { return trackTitle; }
    public String getArtistName() { return artistName; }
    public String getAlbumName() { return albumName; }
    public long getDurationMs() { return durationMs; }
    public long getCurrentPositionMs() { return currentPositionMs; }
    public float getVolume() { return volume; }
    public float getRadius() { return radius; }
    public boolean isPlaying() { return playing; }
    public boolean isPaused() { return paused; }
    public String getRepeatMode() { return repeatMode; }
    public boolean isShuffleEnabled() { return shuffleEnabled; }
    public SourceStatus getConnectionState() { return connectionState; }
    @Nullable public UUID getOwner() { return owner; }
    public boolean isPublicAccess() { return publicAccess; }
    public boolean isRedstoneDisabled() { return redstoneDisabled; }
    public long getLastUpdateTimestamp() { return lastUpdateTimestamp; }

    /**
     * Falls back to NORTH when the current block state has no FACING property.
     */
    public Direction getFacing() {
        return m_58900_().m_61145_(MusicPillarBlock.FACING).orElse(Direction.NORTH);
    }
}
