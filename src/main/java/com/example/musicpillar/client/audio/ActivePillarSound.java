/*
 * A tickable sound tied to one music pillar. Each tick it recomputes its volume from distance,
 * facing and line of sight, and it shuts itself down at the first stop condition. The pillar
 * supplies the position, volume and radius that SpatialAudioManager works from. The onStop
 * callback lets the creator learn when the sound ends.
 */
package com.example.musicpillar.client.audio;

import com.example.musicpillar.block.entity.MusicPillarBlockEntity;
import com.example.musicpillar.config.ModConfig;
import com.example.musicpillar.registry.ModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class ActivePillarSound extends AbstractTickableSoundInstance {
	private final MusicPillarBlockEntity pillar;
	private final Runnable onStop;
	/**
	 * Construction time in milliseconds. The tick stops the sound once more than 6000 ms have
	 * passed.
	 */
	private final long started = System.currentTimeMillis();
	private int occlusionTicker;
	/**
	 * Starts at 1.0, so the sound plays unscaled until the first ray check on the tenth tick.
	 */
	private float occlusion = 1.0F;

	public ActivePillarSound(MusicPillarBlockEntity pillar, Runnable onStop) {
		super(ModSounds.TEST_MUSIC.get(), SoundSource.RECORDS, RandomSource.m_216327_());
		this.pillar = pillar;
		this.onStop = onStop;
		this.f_119578_ = false;
		this.f_119579_ = 0;
		this.f_119580_ = SoundInstance.Attenuation.NONE;
		Vec3 p = Vec3.m_82512_(pillar.m_58899_());
		this.f_119575_ = p.f_82479_;
		this.f_119576_ = p.f_82480_;
		this.f_119577_ = p.f_82481_;
	}

	@Override
	public void m_7788_() {
		Minecraft mc = Minecraft.m_91087_();
		LocalPlayer player = mc.f_91074_;
		if (player == null || pillar.m_58901_() || pillar.m_58904_() != mc.f_91073_
				|| System.currentTimeMillis() - started > 6000L) {
			stopNow();
			return;
		}
		Vec3 source = Vec3.m_82512_(pillar.m_58899_());
		float base = SpatialAudioManager.attenuation(player.m_20182_(), source, pillar.getVolume(), pillar.getRadius());
		// Occlusion is re-checked every 10 ticks with a ray from the player's eyes to the pillar
		if (ModConfig.ENABLE_OCCLUSION.get() && ++occlusionTicker >= 10) {
			occlusionTicker = 0;
			BlockHitResult hit = mc.f_91073_.m_45547_(new ClipContext(player.m_146892_(), source, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
			// A ray blocked before the pillar itself scales volume to 0.65, and the result is held
			// between checks. When occlusion is disabled, the counter stays put and the last factor
			// is kept.
			occlusion = hit.m_6662_() == HitResult.Type.BLOCK && !hit.m_82425_().equals(pillar.m_58899_()) ? 0.65F : 1.0F;
		}
		// Example: base 0.8, directionality 0.5 and a blocked ray of 0.65 give 0.26.
		this.f_119573_ = base * SpatialAudioManager.directionality(pillar, player.m_20182_()) * occlusion;
		if (this.f_119573_ <= 0.0001F) {
			stopNow();
		}
	}

	/**
	 * The m_7801_() guard means that once it reports true, this method calls neither m_119609_()
	 * nor onStop again.
	 */
	public void stopNow() {
		if (!m_7801_()) {
			m_119609_();
			onStop.run();
		}
	}
}
