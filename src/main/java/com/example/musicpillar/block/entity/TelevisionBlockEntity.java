/*
 * Holds the state of a television block that plays a YouTube video chosen by id: power, play,
 * mute, volume, sound radius, spatial mode and a requested seek. Each setter changes fields and
 * calls sync, which bumps revision and sends a block update. The loader used for saves and update
 * packets re-parses the id and clamps every number. A seek request is marked by a rise in
 * seekRevision, so a repeated seek to the same time still counts as a new request.
 */
package com.example.musicpillar.block.entity;

import com.example.musicpillar.registry.ModBlockEntities;
import com.example.musicpillar.util.YouTubeVideoParser;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

public final class TelevisionBlockEntity extends BlockEntity {

    public static final float MIN_SOUND_RADIUS = 4F;
    public static final float MAX_SOUND_RADIUS = 96F;
    public static final float DEFAULT_SOUND_RADIUS = 32F;

    /**
     * Either empty or an id accepted by YouTubeVideoParser; sourceUrl is derived from it.
     */
    private String videoId = "";
    private String sourceUrl = "";
    private boolean poweredOn;
    private boolean playing;
    private boolean muted;
    private float volume = 0.75F;
    private float soundRadius = DEFAULT_SOUND_RADIUS;
    private boolean spatialSound = true;
    /**
     * Requested start position in seconds, read together with seekRevision.
     */
    private double seekSeconds;
    private long seekRevision;
    private long revision;

    public TelevisionBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.TELEVISION.get(), pos, state);
    }

    /**
     * Returns false and changes nothing when no video id can be extracted. Choosing the current
     * video again only powers on and resumes, keeping the seek position. A new id resets the seek
     * to 0 and bumps seekRevision, so playback starts from the beginning as a fresh seek.
     */
    public boolean setVideo(Player player, String value) {
        Optional<String> parsed = YouTubeVideoParser.extractVideoId(value);
        if (parsed.isEmpty()) return false;
        if (parsed.get().equals(videoId)) {
            poweredOn = true;
            playing = true;
            sync();
            return true;
        }
        videoId = parsed.get();
        sourceUrl = YouTubeVideoParser.canonicalUrl(videoId);
        poweredOn = true;
        playing = true;
        seekSeconds = 0D;
        seekRevision++;
        sync();
        return true;
    }

    public void setPlaying(Player player, boolean value) {
        // Ignored when no video is set; setting either value also powers the set on.
        if (videoId.isBlank()) return;
        poweredOn = true;
        playing = value;
        sync();
    }

    /**
     * Keeps the video id, so setPlaying can turn the set back on.
     */
    public void powerOff(Player player) {
        poweredOn = false;
        playing = false;
        sync();
    }

    public void setMuted(Player player, boolean value) {
        muted = value;
        sync();
    }

    public void setVolume(Player player, float value) {
        // Non-finite values are ignored; others are clamped to 0..1.
        if (!Float.isFinite(value)) return;
        volume = Math.max(0F, Math.min(1F, value));
        sync();
    }

    public void setSoundRadius(Player player, float value) {
        if (!Float.isFinite(value)) return;
        // Clamped to 4..96, so 200 becomes 96 and 1 becomes 4.
        soundRadius = Math.max(MIN_SOUND_RADIUS, Math.min(MAX_SOUND_RADIUS, value));
        sync();
    }

    public void setSpatialSound(Player player, boolean value) {
        spatialSound = value;
        sync();
    }

    public void seek(Player player, double value) {
        // Only the lower bound of 0 is enforced, and seekRevision rises even when the value is
        // unchanged.
        if (videoId.isBlank() || !Double.isFinite(value)) return;
        seekSeconds = Math.max(0D, value);
        seekRevision++;
        sync();
    }

    private void sync() {
        // revision rises on every change and is saved and sent with the state.
        revision++;
        m_6596_();
        if (f_58857_ != null) f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128359_("VideoId", videoId);
        tag.m_128359_("SourceUrl", sourceUrl);
        tag.m_128379_("PoweredOn", poweredOn);
        tag.m_128379_("Playing", playing);
        tag.m_128379_("Muted", muted);
        tag.m_128350_("Volume", volume);
        tag.m_128350_("SoundRadius", soundRadius);
        tag.m_128379_("SpatialSound", spatialSound);
        tag.m_128347_("SeekSeconds", seekSeconds);
        tag.m_128356_("SeekRevision", seekRevision);
        tag.m_128356_("Revision", revision);
    }

    /**
     * Runs for saves and update packets. An id that no longer parses clears the video, and
     * powered-on requires a video while playing requires power. A missing Volume gives 0.75, a
     * missing SoundRadius gives 32, and a missing SpatialSound reads as on.
     */
    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        videoId = YouTubeVideoParser.extractVideoId(tag.m_128461_("VideoId")).orElse("");
        sourceUrl = videoId.isBlank() ? "" : YouTubeVideoParser.canonicalUrl(videoId);
        poweredOn = tag.m_128471_("PoweredOn") && !videoId.isBlank();
        playing = tag.m_128471_("Playing") && poweredOn;
        muted = tag.m_128471_("Muted");
        volume = tag.m_128441_("Volume") ? Math.max(0F, Math.min(1F, tag.m_128457_("Volume"))) : 0.75F;
        soundRadius = tag.m_128441_("SoundRadius")
                ? Math.max(MIN_SOUND_RADIUS, Math.min(MAX_SOUND_RADIUS, tag.m_128457_("SoundRadius")))
                : DEFAULT_SOUND_RADIUS;
        spatialSound = !tag.m_128441_("SpatialSound") || tag.m_128471_("SpatialSound");
        seekSeconds = Math.max(0D, tag.m_128459_("SeekSeconds"));
        seekRevision = Math.max(0L, tag.m_128454_("SeekRevision"));
        revision = Math.max(0L, tag.m_128454_("Revision"));
    }

    @Override
    public CompoundTag m_5995_() { return m_187482_(); }

    @Nullable
    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() { return ClientboundBlockEntityDataPacket.m_195640_(this); }

    @Override
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket packet) {
        CompoundTag tag = packet.m_131708_();
        if (tag != null) m_142466_(tag);
    }

    /**
     * Spans from the position offset by (-3, 0, -3) to the position offset by (4, 4, 4), a 7 by 4
     * by 7 block area around the set.
     */
    @Override
    public AABB getRenderBoundingBox() {
        return new AABB(f_58858_.m_7918_(-3, 0, -3), f_58858_.m_7918_(4, 4, 4));
    }

    public String getVideoId() { return videoId; }
    public String getSourceUrl() { return sourceUrl; }
    public boolean isPoweredOn() { return poweredOn; }
    public boolean isPlaying() { return playing; }
    public boolean isMuted() { return muted; }
    public float getVolume() { return volume; }
    public float getSoundRadius() { return soundRadius; }
    public boolean isSpatialSound() { return spatialSound; }
    public double getSeekSeconds() { return seekSeconds; }
    public long getSeekRevision() { return seekRevision; }
    public long getRevision() { return revision; }
}
