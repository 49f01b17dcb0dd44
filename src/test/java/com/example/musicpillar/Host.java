package com.example.musicpillar;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.util.function.BooleanSupplier;

import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.AbstractWidget;

import standin.Launcher;

/** Drives the launcher as a player would: ticks until something happens, finds and presses widgets. */
public final class Host {
    private Host() {}

    /** Ticks the game until the condition holds, for at most ten seconds. */
    public static void tickUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("Timed out waiting for " + what);
            Launcher.tick();
            pause(5);
        }
    }

    /** Waits past the servers' per-player packet windows (50 ms and 40 ms), then ticks once. */
    public static void nextWindow() {
        pause(60);
        Launcher.tick();
    }

    public static AbstractWidget widget(String label) {
        return Launcher.screen().widgets().stream().filter(w -> w.m_6035_().getString().startsWith(label)).findFirst()
                .orElseThrow(() -> new AssertionError("No widget " + label));
    }

    /** Presses an active, visible button, then lets the server and client tick. */
    public static void press(String label) {
        AbstractWidget button = widget(label);
        assertTrue(button.f_93623_ && button.f_93624_, label + " is not pressable");
        ((AbstractButton) button).m_5691_();
        Launcher.tick();
    }

    public static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException exception) {
            throw new IllegalStateException(exception);
        }
    }
}
