package com.example.musicpillar.event;

import com.example.musicpillar.registry.ModItems;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Gives every player one Music Pillar and one Television when they log in or respawn — only if
 * their inventory does not already contain that item. Runs on the logical server side.
 */
@Mod.EventBusSubscriber(modid = "musicpillar")
public final class RadioStarterItemHandler
{
	private RadioStarterItemHandler()
	{
	}

	@SubscribeEvent
	public static void onPlayerLogin(final PlayerEvent.PlayerLoggedInEvent event)
	{
		giveStarterItemsIfMissing(event.getEntity());
	}

	@SubscribeEvent
	public static void onPlayerRespawn(final PlayerEvent.PlayerRespawnEvent event)
	{
		// Respawn repeats the check. A player who lost an item on death gets a new one, and a
		// player who kept it does not.
		giveStarterItemsIfMissing(event.getEntity());
	}

	private static void giveStarterItemsIfMissing(final Player player)
	{
		// Only a ServerPlayer is given items, so a client-side player object is skipped.
		if (!(player instanceof ServerPlayer))
		{
			return;
		}

		giveIfMissing(player, ModItems.MUSIC_PILLAR.get());
		giveIfMissing(player, ModItems.TELEVISION.get());
	}

	/** Adds one stack of {@code item} only if the player's inventory contains no stack of that item. */
	private static void giveIfMissing(final Player player, final Item item)
	{
		final Inventory inventory = player.m_150109_();
		// Scans every slot index the inventory reports. A match in any slot ends the method
		// without giving anything.
		for (int slot = 0; slot < inventory.m_6643_(); slot++)
		{
			if (inventory.m_8020_(slot).m_150930_(item))
			{
				return;
			}
		}

		final ItemStack starterItem = new ItemStack(item);
		// When the add call returns false, the same stack is passed to m_36176_ instead.
		if (!inventory.m_36054_(starterItem))
		{
			player.m_36176_(starterItem, false);
		}
	}
}
