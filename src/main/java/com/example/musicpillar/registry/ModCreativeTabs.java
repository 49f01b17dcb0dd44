/*
 * Declares one creative tab for the mod, whose lambdas reach ModItems only when the tab is built,
 * after item registration.
 */
package com.example.musicpillar.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class ModCreativeTabs {
    public static final DeferredRegister<CreativeModeTab> REGISTER = DeferredRegister.create(Registries.f_279569_, "musicpillar");

    /**
     * The first lambda derives its stack from the music pillar item; the second passes the music
     * pillar and then the television item to output, in that order.
     */
    public static final RegistryObject<CreativeModeTab> MUSIC_PILLAR = REGISTER.register("music_pillar", () -> CreativeModeTab.builder()
        .m_257941_(Component.m_237115_("itemGroup.musicpillar"))
        .m_257737_(() -> ModItems.MUSIC_PILLAR.get().m_7968_())
        .m_257501_((parameters, output) -> {
            output.m_246326_(ModItems.MUSIC_PILLAR.get());
            output.m_246326_(ModItems.TELEVISION.get());
        })
        .m_257652_());

    private ModCreativeTabs() {
    }
}
