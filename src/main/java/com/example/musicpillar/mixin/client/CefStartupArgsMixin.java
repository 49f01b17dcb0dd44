package com.example.musicpillar.mixin.client;

import java.util.Arrays;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/**
 * Appends Chromium flags to MCEF's CEF startup arguments that turn off GPU acceleration and
 * DirectComposition video overlays, so rendering and compositing run in software.
 */
@Mixin(targets = "com.cinemamod.mcef.CefUtil", remap = false)
public abstract class CefStartupArgsMixin
{
    /**
     * Replaces argument 0, the array passed to CefApp.startup inside init. The original entries
     * keep their order and the five flags follow. With 3 original entries, the flags land at
     * indices 3 to 7.
     */
    @ModifyArg(method = "init", at = @At(value = "INVOKE", target = "Lorg/cef/CefApp;startup([Ljava/lang/String;)Z"), index = 0)
    private static String[] musicpillar$useSoftwareVideoCompositing(final String[] original)
    {
        // The growth of 5 must match the five assignments below.
        final String[] patched = Arrays.copyOf(original, original.length + 5);
        patched[original.length] = "--disable-gpu";
        patched[original.length + 1] = "--disable-gpu-compositing";
        patched[original.length + 2] = "--disable-accelerated-video-decode";
        patched[original.length + 3] = "--disable-accelerated-2d-canvas";
        patched[original.length + 4] = "--disable-features=UseDirectCompositionVideoOverlays,DirectCompositionVideoOverlays";
        return patched;
    }
}
