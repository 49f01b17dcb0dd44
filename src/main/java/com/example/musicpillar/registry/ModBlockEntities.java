/*
 * Declares the block entity types for the music pillar and the television under the musicpillar
 * namespace, each bound to its block from ModBlocks. The registrations are suppliers, so the block
 * lookups inside them run only when Forge fires the block entity registry, after blocks are
 * registered.
 */
package com.example.musicpillar.registry;

import com.example.musicpillar.block.entity.MusicPillarBlockEntity;
import com.example.musicpillar.block.entity.TelevisionBlockEntity;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> REGISTER = DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "musicpillar");

    public static final RegistryObject<BlockEntityType<MusicPillarBlockEntity>> MUSIC_PILLAR = REGISTER.register(
        "music_pillar", () -> BlockEntityType.Builder.m_155273_(MusicPillarBlockEntity::new, ModBlocks.MUSIC_PILLAR.get()).m_58966_(null));
    /**
     * Same construction as the music pillar type, with the television block and constructor.
     */
    public static final RegistryObject<BlockEntityType<TelevisionBlockEntity>> TELEVISION = REGISTER.register(
        "television", () -> BlockEntityType.Builder.m_155273_(TelevisionBlockEntity::new, ModBlocks.TELEVISION.get()).m_58966_(null));

    private ModBlockEntities() {
    }
}
