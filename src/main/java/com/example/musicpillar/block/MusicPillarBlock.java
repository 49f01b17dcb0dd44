/*
 * Defines a pillar block with a stored facing, whose block entity tracks an owner, playback and a
 * redstone-disabled flag. On the server, placement by a player claims the new block entity for
 * that player, and using the block claims an unowned pillar before opening its menu. Neighbor
 * updates recompute the redstone flag from the config option and incoming power. Replacing the
 * block with a different block stops playback before the block entity goes away. The facing axis
 * selects one of two outlines, which also serve as the collision shape.
 */
package com.example.musicpillar.block;

import com.example.musicpillar.block.entity.MusicPillarBlockEntity;
import com.example.musicpillar.config.ModConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

public final class MusicPillarBlock extends BaseEntityBlock {
    /**
     * Single facing property; it must be registered in the state builder below before the
     * constructor can give it a default of NORTH.
     */
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

    /**
     * Four boxes in sixteenths of a block, merged into one north/south outline: two small feet, a
     * wide body from y 3 to 12, and a thin top piece from y 12 to 15.
     */
    private static final VoxelShape SHAPE_NS = Shapes.m_83124_(
            m_49796_(2.0D, 1.0D, 5.0D, 5.0D, 3.0D, 8.0D),
            m_49796_(11.0D, 1.0D, 5.0D, 14.0D, 3.0D, 8.0D),
            m_49796_(1.0D, 3.0D, 3.0D, 15.0D, 12.0D, 13.0D),
            m_49796_(3.0D, 12.0D, 6.0D, 13.0D, 15.0D, 7.0D)
    );
    /**
     * Same boxes as SHAPE_NS with x and z swapped, so the outline turns with the block: the first
     * foot (2,1,5)-(5,3,8) becomes (5,1,2)-(8,3,5).
     */
    private static final VoxelShape SHAPE_EW = Shapes.m_83124_(
            m_49796_(5.0D, 1.0D, 2.0D, 8.0D, 3.0D, 5.0D),
            m_49796_(5.0D, 1.0D, 11.0D, 8.0D, 3.0D, 14.0D),
            m_49796_(3.0D, 3.0D, 1.0D, 13.0D, 12.0D, 15.0D),
            m_49796_(6.0D, 12.0D, 3.0D, 7.0D, 15.0D, 13.0D)
    );

    public MusicPillarBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Facing is derived from the placement context's direction; every other property keeps its
        // default value.
        return m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        // Claims only on the server and only for a Player placer, so a null or non-player placer
        // leaves the pillar unclaimed until it is used.
        if (!level.f_46443_ && placer instanceof Player player
                && level.m_7702_(pos) instanceof MusicPillarBlockEntity pillar) {
            pillar.claimIfUnowned(player.m_20148_());
        }
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                 InteractionHand hand, BlockHitResult hit) {
        // Ownership and menu opening happen only server-side; the client only returns its
        // side-dependent result.
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
            BlockEntity entity = level.m_7702_(pos);
            if (entity instanceof MusicPillarBlockEntity pillar) {
                // Claiming runs before the screen opens, so the menu already sees any owner set by
                // this interaction.
                pillar.claimIfUnowned(player.m_20148_());
                // Passing pos lets the client-side menu locate the same block entity.
                NetworkHooks.openScreen(serverPlayer, pillar, pos);
            }
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block neighbor, BlockPos fromPos,
                        boolean moving) {
        super.m_6861_(state, level, pos, neighbor, fromPos, moving);
        // Each neighbor change recomputes the flag from scratch: with the config option off it is
        // always false, and with it on it follows whether pos receives a redstone signal.
        if (!level.f_46443_ && level.m_7702_(pos) instanceof MusicPillarBlockEntity pillar) {
            pillar.setRedstoneDisabled(ModConfig.REDSTONE_DISABLES_PILLAR.get()
                    && level.m_276867_(pos));
        }
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Axis X means east or west facing and uses SHAPE_EW; north and south both use SHAPE_NS.
        return state.m_61143_(FACING).m_122434_() == Direction.Axis.X ? SHAPE_EW : SHAPE_NS;
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Collision reuses the outline, so entities collide with the same boxes that are outlined.
        return m_5940_(state, level, pos, context);
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        // The mirror is converted into a rotation of the current facing, keeping FACING valid
        // under mirroring.
        return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Without this registration, the constructor's default state could not set FACING.
        builder.m_61104_(FACING);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new MusicPillarBlockEntity(pos, state);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        // Only a change to a different block counts; a state change on the same block, such as a
        // new facing, keeps playback going. The stop runs before super, which may remove the block
        // entity.
        if (!state.m_60713_(newState.m_60734_()) && level.m_7702_(pos) instanceof MusicPillarBlockEntity pillar) {
            pillar.stopPlayback();
        }
        super.m_6810_(state, level, pos, newState, moving);
    }
}
