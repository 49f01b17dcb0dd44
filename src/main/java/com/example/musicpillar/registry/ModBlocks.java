/*
 * Declares the two mod blocks under the musicpillar namespace as deferred entries, built only when
 * Forge fires the block registry. ModItems and ModBlockEntities call get() on these entries inside
 * their own suppliers, which works because blocks are registered before items and block entity
 * types.
 */
package com.example.musicpillar.registry;

import com.example.musicpillar.block.MusicPillarBlock;
import com.example.musicpillar.block.TelevisionBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlocks {
    public static final DeferredRegister<Block> REGISTER = DeferredRegister.create(ForgeRegistries.BLOCKS, "musicpillar");

    public static final RegistryObject<Block> MUSIC_PILLAR = REGISTER.register(
        "music_pillar", () -> new MusicPillarBlock(BlockBehaviour.Properties.m_284310_()
            .m_60913_(4.0F, 8.0F).m_60918_(SoundType.f_56743_).m_60955_()));
    /**
     * Uses the same property chain as the music pillar, written out separately, so editing one
     * block's chain leaves the other unchanged.
     */
    public static final RegistryObject<Block> TELEVISION = REGISTER.register(
        "television", () -> new TelevisionBlock(BlockBehaviour.Properties.m_284310_()
            .m_60913_(4.0F, 8.0F).m_60918_(SoundType.f_56743_).m_60955_()));

    private ModBlocks() {
    }
}
