/*
 * Declares the mod's sound events, each through the sound helper so the registry name and the
 * event's location always match.
 */
package com.example.musicpillar.registry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModSounds {
    public static final DeferredRegister<SoundEvent> REGISTER = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "musicpillar");

    public static final RegistryObject<SoundEvent> UI_CONNECT = sound("ui_connect");
    public static final RegistryObject<SoundEvent> UI_DISCONNECT = sound("ui_disconnect");
    public static final RegistryObject<SoundEvent> UI_ERROR = sound("ui_error");
    public static final RegistryObject<SoundEvent> UI_CLICK = sound("ui_click");
    public static final RegistryObject<SoundEvent> TEST_MUSIC = sound("test_music");

    /**
     * Builds musicpillar:name once, outside the supplier, and registers it under the same name;
     * for example sound("ui_click") yields the entry musicpillar:ui_click. The event itself is
     * created only when Forge fires the sound registry.
     */
    private static RegistryObject<SoundEvent> sound(String name) {
        ResourceLocation id = new ResourceLocation("musicpillar", name);
        return REGISTER.register(name, () -> SoundEvent.m_262824_(id));
    }

    private ModSounds() {
    }
}
