/*
 * Declares the music pillar menu type through Forge's IForgeMenuType.create, whose factory
 * receives the window id, the player inventory and an extra data buffer sent by the server, so
 * MusicPillarMenu::new must match that three-argument shape.
 */
package com.example.musicpillar.registry;

import com.example.musicpillar.menu.MusicPillarMenu;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModMenus {
    public static final DeferredRegister<MenuType<?>> REGISTER = DeferredRegister.create(ForgeRegistries.MENU_TYPES, "musicpillar");

    public static final RegistryObject<MenuType<MusicPillarMenu>> MUSIC_PILLAR = REGISTER.register(
        "music_pillar", () -> IForgeMenuType.create(MusicPillarMenu::new));

    private ModMenus() {
    }
}
