/*
 * Slotless container menu that only records which music pillar block it was opened for. The
 * client-side constructor reads that position from the open data, and the position then drives
 * both the validity check and the block entity lookup.
 */
package com.example.musicpillar.menu;

import com.example.musicpillar.block.entity.MusicPillarBlockEntity;
import com.example.musicpillar.registry.ModBlocks;
import com.example.musicpillar.registry.ModMenus;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

public final class MusicPillarMenu extends AbstractContainerMenu
{
    private final BlockPos pillarPos;

    private final Inventory inventory;

    public MusicPillarMenu(int id, Inventory inventory, FriendlyByteBuf data)
    {
        this(id, inventory, data.m_130135_());
    }

	public MusicPillarMenu(final int id, final Inventory inventory, final BlockPos pillarPos)
	{
		super(ModMenus.MUSIC_PILLAR.get(), id);
		this.inventory = inventory;
		this.pillarPos = pillarPos;
	}

    public BlockPos getPillarPos()
    {
        return pillarPos;
    }

    public MusicPillarBlockEntity getPillar()
    {
        // Returns null when the block entity at the position is missing or is not a pillar, so
        // callers must check the result.
        return this.inventory.f_35978_.m_9236_().m_7702_(this.pillarPos) instanceof MusicPillarBlockEntity p ? p : null;
    }

    @Override
	public boolean m_6875_(final Player player)
	{
		// Stays valid only while the pillar block is still at the position and the player's
		// distance value to its centre (each coordinate + 0.5) is at most 64.
		return player.m_9236_().m_8055_(pillarPos).m_60713_(ModBlocks.MUSIC_PILLAR.get())
			&& player.m_20275_(pillarPos.m_123341_() + 0.5D, pillarPos.m_123342_() + 0.5D, pillarPos.m_123343_() + 0.5D) <= 64.0D;
	}

	@Override
	public ItemStack m_7648_(final Player player, final int index)
	{
		// Returns the same constant for every index and moves nothing, because the menu adds no
		// slots.
		return ItemStack.f_41583_;
	}
}
