// Stand-in for Minecraft's AABB (the game's part): a box between two corners.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public record AABB(BlockPos from, BlockPos to) {}
