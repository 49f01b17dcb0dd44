/*
 * Tracks at most one pillar sound per block position in the static ACTIVE map, and computes
 * volume, pan and facing factors from listener and source positions. playDiagnostic stops any
 * sound already at a position, registers the new one and hands it to the client sound manager.
 * tick prunes entries that m_7801_ reports as true, and stopAt and stopAll stop sounds and remove
 * them from the map.
 */
package com.example.musicpillar.client.audio;

import com.example.musicpillar.block.entity.MusicPillarBlockEntity;
import com.example.musicpillar.config.ModConfig;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public final class SpatialAudioManager {
    private static final Map<BlockPos, ActivePillarSound> ACTIVE = new HashMap<>();
    private SpatialAudioManager() {}

    /**
     * Gain falls with the square of the remaining range fraction: distance 8 with range 16 gives 1
     * - 0.5 = 0.5, squared 0.25, times base 0.8 is 0.2, and at or past range it is 0. Non-finite
     * inputs or range <= 0 give 0.
     */
    public static float attenuation(Vec3 listener, Vec3 source, float baseVolume, float range) {
        if (!Float.isFinite(baseVolume) || !Float.isFinite(range) || range <= 0.0f) return 0.0f;
        double distance = listener.m_82554_(source);
        double normalized = Mth.m_14008_(distance / range, 0.0d, 1.0d);
        double linear = 1.0d - normalized;
        return (float) (Mth.m_14036_(baseVolume, 0.0f, 1.0f) * Math.pow(linear, 2.0d));
    }

    /**
     * Result lies in -1..1; a source lying along right gives side 1, so a strength of 0.5 gives
     * 0.5, and it is 0 when panning is off or the source has no horizontal offset.
     */
    public static float stereoPan(Vec3 listener, Vec3 look, Vec3 source) {
        if (!ModConfig.ALLOW_STEREO_PAN.get()) return 0.0f;
        Vec3 toSource = source.m_82546_(listener).m_82542_(1.0d, 0.0d, 1.0d);
        if (toSource.m_82556_() < 1.0E-6d) return 0.0f;
        Vec3 right = new Vec3(-look.f_82481_, 0.0d, look.f_82479_).m_82541_();
        double side = toSource.m_82541_().m_82526_(right);
        return Mth.m_14036_((float) side * ModConfig.STEREO_PAN_STRENGTH.get().floatValue(), -1.0f, 1.0f);
    }

    public static float directionality(MusicPillarBlockEntity pillar, Vec3 listener) {
        Vec3 source = Vec3.m_82512_(pillar.m_58899_());
        Vec3 toListener = listener.m_82546_(source).m_82542_(1.0d, 0.0d, 1.0d);
        if (toListener.m_82556_() < 1.0E-6d) return 1.0f;
        Vec3 front = Vec3.m_82528_(pillar.getFacing().m_122436_()).m_82541_();
        // A listener level with the pillar's side gives dot 0, so the factor is 0.55 + 0.45 * 0.5
        // = 0.775.
        double dot = toListener.m_82541_().m_82526_(front);
        // Ranges from 0.55 directly behind the pillar to 1.0 directly in front of it.
        return (float) (0.55d + 0.45d * ((dot + 1.0d) * 0.5d));
    }

    public static void playDiagnostic(MusicPillarBlockEntity pillar) {
        Minecraft mc = Minecraft.m_91087_();
        // The cap is checked before the old sound here is removed, so restarting a pillar while
        // the cap is full does nothing.
        if (mc.f_91074_ == null || pillar.m_58901_() || ACTIVE.size() >= ModConfig.MAX_SIMULTANEOUS_PILLARS.get()) return;
        ActivePillarSound previous = ACTIVE.remove(pillar.m_58899_());
        if (previous != null) previous.stopNow();
        ActivePillarSound sound = new ActivePillarSound(pillar, () -> ACTIVE.remove(pillar.m_58899_()));
        ACTIVE.put(pillar.m_58899_(), sound);
        mc.m_91106_().m_120367_(sound);
    }

    public static void tick() {
        ACTIVE.values().removeIf(AbstractTickableSoundInstance::m_7801_);
    }

    public static void stopAt(BlockPos pos) {
        ActivePillarSound sound = ACTIVE.remove(pos);
        if (sound != null) sound.stopNow();
    }

    public static void stopAll() {
        // Stops sounds from a copied list, since each sound holds a callback that removes from
        // ACTIVE; clear then empties what is left.
        ACTIVE.values().stream().toList().forEach(ActivePillarSound::stopNow);
        ACTIVE.clear();
    }
}
