/*
 * Declares the block items that let the two mod blocks be held and placed, each wrapping the
 * ModBlocks entry of the same name with default item properties. The blocks are fetched inside the
 * suppliers, so the items are built only after the block registry has run.
 */
package com.example.musicpillar.registry;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModItems {
    public static final DeferredRegister<Item> REGISTER = DeferredRegister.create(ForgeRegistries.ITEMS, "musicpillar");

    public static final RegistryObject<Item> MUSIC_PILLAR = REGISTER.register(
        "music_pillar", () -> new BlockItem(ModBlocks.MUSIC_PILLAR.get(), new Item.Properties()));
    public static final RegistryObject<Item> TELEVISION = REGISTER.register(
        "television", () -> new BlockItem(ModBlocks.TELEVISION.get(), new Item.Properties()));

    private ModItems() {
    }
}
