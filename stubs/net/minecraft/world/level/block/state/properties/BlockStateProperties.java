// Stand-in for Minecraft's BlockStateProperties (the game's part): the horizontal facing.
package net.minecraft.world.level.block.state.properties;

public final class BlockStateProperties {
    public static final DirectionProperty f_61374_ = new DirectionProperty("facing");

    private BlockStateProperties() {}
}
