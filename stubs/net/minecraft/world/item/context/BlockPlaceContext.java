// Stand-in for Minecraft's BlockPlaceContext (the game's part): who places a block, and where they look.
package net.minecraft.world.item.context;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;

public record BlockPlaceContext(Player player) {
    public Direction m_8125_() { return player.getFacing(); }
}
