/*
 * Client-only wiring on the mod event bus for the music pillar and television blocks. During
 * client setup it gives MenuScreens a factory that builds a MusicPillarScreen for the MUSIC_PILLAR
 * menu type, and it makes sure the local music folder exists. When renderers are registered, it
 * attaches one renderer to each of the two block entity types.
 */
package com.example.musicpillar.client;

import com.example.musicpillar.MusicPillarMod;
import com.example.musicpillar.audio.source.adapter.LocalFileAdapter;
import com.example.musicpillar.client.render.MusicPillarRenderer;
import com.example.musicpillar.client.render.TelevisionRenderer;
import com.example.musicpillar.client.screen.MusicPillarScreen;
import com.example.musicpillar.menu.MusicPillarMenu;
import com.example.musicpillar.registry.ModBlockEntities;
import com.example.musicpillar.registry.ModMenus;

import java.io.IOException;
import java.nio.file.Files;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = "musicpillar", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class MusicPillarClient {
	private MusicPillarClient() {
	}

	@SubscribeEvent
	public static void setup(FMLClientSetupEvent event) {
		// The work is deferred with enqueueWork so that the screen factory and the folder creation
		// run on the main thread instead of the parallel setup thread.
		event.enqueueWork(() -> {
			MenuScreens.m_96206_(
					ModMenus.MUSIC_PILLAR.get(),
					(menu, inventory, title) -> new MusicPillarScreen((MusicPillarMenu) menu, inventory, title)
			);
			// If the folder cannot be created, the failure is only logged and client setup still
			// finishes.
			try {
				Files.createDirectories(LocalFileAdapter.musicRoot());
			} catch (IOException exception) {
				MusicPillarMod.LOGGER.warn("Cannot create local music directory", exception);
			}
		});
	}

	@SubscribeEvent
	public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
		event.registerBlockEntityRenderer(ModBlockEntities.MUSIC_PILLAR.get(), MusicPillarRenderer::new);
		event.registerBlockEntityRenderer(ModBlockEntities.TELEVISION.get(), TelevisionRenderer::new);
	}
}
