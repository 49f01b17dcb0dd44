/*
 * Static client entry points keyed by block position. One passes a new TelevisionScreen for that
 * position to the Minecraft instance, and the other hands closing that position's browser to
 * TelevisionBrowserManager.
 */
package com.example.musicpillar.client;

import com.example.musicpillar.client.screen.TelevisionScreen;
import com.example.musicpillar.client.video.TelevisionBrowserManager;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

public final class TelevisionClientHooks {
	private TelevisionClientHooks() {
	}

	public static void openScreen(BlockPos pos) {
		Minecraft.m_91087_().m_91152_(new TelevisionScreen(pos));
	}

	public static void closeBrowser(BlockPos pos) {
		TelevisionBrowserManager.close(pos);
	}
}
