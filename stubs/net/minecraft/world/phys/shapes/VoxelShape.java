// Stand-in for Minecraft's VoxelShape (the game's part): boxes in sixteenths of a block.
package net.minecraft.world.phys.shapes;

import java.util.List;

public record VoxelShape(List<double[]> boxes) {}
