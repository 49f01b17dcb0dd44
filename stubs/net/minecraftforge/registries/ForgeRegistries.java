// Stand-in for Forge's ForgeRegistries: the keys of the registries the mod fills.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class ForgeRegistries {
    /**
     * Keys here; Forge's fields are the registries themselves, their keys being in
     * ForgeRegistries.Keys.
     */
    public static final ResourceKey<Block> BLOCKS = key("block");
    public static final ResourceKey<Item> ITEMS = key("item");
    public static final ResourceKey<BlockEntityType<?>> BLOCK_ENTITY_TYPES = key("block_entity_type");
    public static final ResourceKey<MenuType<?>> MENU_TYPES = key("menu");
    public static final ResourceKey<SoundEvent> SOUND_EVENTS = key("sound_event");

    private ForgeRegistries() {}

    private static <T> ResourceKey<T> key(String name) { return new ResourceKey<>(new ResourceLocation("minecraft", name)); }
}
