/*
 * Runs once when Forge builds the mod, so every register and listener is attached before the mod
 * bus posts its registry and setup events. Blocks, items, block entities, menus, sounds and the
 * creative tab go to their deferred registers, and both networking classes get the same
 * common-setup hook. Client work sits behind a dist check, so the tick listener, and the audio and
 * video managers it drives, are only reached on the physical client.
 */
package com.example.musicpillar;

import com.example.musicpillar.client.audio.AudioPlaybackManager;
import com.example.musicpillar.client.audio.SpatialAudioManager;
import com.example.musicpillar.client.video.TelevisionBrowserManager;
import com.example.musicpillar.config.ModConfig;
import com.example.musicpillar.network.MusicPillarNetworking;
import com.example.musicpillar.network.TelevisionNetworking;
import com.example.musicpillar.registry.ModBlockEntities;
import com.example.musicpillar.registry.ModBlocks;
import com.example.musicpillar.registry.ModCreativeTabs;
import com.example.musicpillar.registry.ModItems;
import com.example.musicpillar.registry.ModMenus;
import com.example.musicpillar.registry.ModSounds;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Attaches the registers, the network setup and the common config to the mod event bus, and on
 * the client ticks the audio and browser managers at the end of each client tick.
 */
@Mod("musicpillar")
public final class MusicPillarMod {
    /**
     * One logger under the mod id, public so the rest of the mod can log under the same name.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger("musicpillar");

    public MusicPillarMod() {
        // Registry and lifecycle events for this mod arrive on the mod bus, not on
        // MinecraftForge.EVENT_BUS.
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        // Registers only record their entries here and create them when the bus posts the registry
        // events, which is why this has to happen in the constructor.
        ModBlocks.REGISTER.register(bus);
        ModItems.REGISTER.register(bus);
        ModBlockEntities.REGISTER.register(bus);
        ModMenus.REGISTER.register(bus);
        ModSounds.REGISTER.register(bus);
        ModCreativeTabs.REGISTER.register(bus);
        // The explicit event class lets a plain static method reference act as the listener; the
        // pillar and the television each set up their channel on the same event.
        bus.addListener(EventPriority.NORMAL, false, FMLCommonSetupEvent.class, MusicPillarNetworking::onCommonSetup);
        bus.addListener(EventPriority.NORMAL, false, FMLCommonSetupEvent.class, TelevisionNetworking::onCommonSetup);
        // ModConfig here is the mod's own class holding SPEC, so Forge's config type is written
        // out in full; COMMON means the values are loaded on client and server alike.
        ModLoadingContext.get().registerConfig(net.minecraftforge.fml.config.ModConfig.Type.COMMON, ModConfig.SPEC);
        // The inner supplier only runs on Dist.CLIENT. The tick listener goes on the game bus,
        // where client ticks are posted.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> MinecraftForge.EVENT_BUS.addListener(
                EventPriority.NORMAL, false, TickEvent.ClientTickEvent.class, MusicPillarMod::onClientTick));
    }

    private static void onClientTick(TickEvent.ClientTickEvent event) {
        // Each client tick posts a START and an END phase; taking only END advances the three
        // managers once per tick, in this order, after the game's own client update.
        if (event.phase == TickEvent.Phase.END) {
            AudioPlaybackManager.INSTANCE.tick();
            SpatialAudioManager.tick();
            TelevisionBrowserManager.tick();
        }
    }
}
