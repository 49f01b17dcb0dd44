/*
 * Defines a television block with a stored facing, whose outline reaches well past its own block
 * and whose screen is driven by a client-side browser. Using the block on the client opens a
 * screen through a client-only hook, while the server only returns the interaction result. When
 * the block becomes a different block on the client, the browser for that position is closed. The
 * facing axis selects one of two wide outlines, which are reused for collision.
 */
package com.example.musicpillar.block;

import com.example.musicpillar.block.entity.TelevisionBlockEntity;
import com.example.musicpillar.client.TelevisionClientHooks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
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
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

import org.jetbrains.annotations.Nullable;

public final class TelevisionBlock extends BaseEntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

    // The screen reaches past the block bounds: 5 blocks wide and 3 blocks tall.
    private static final VoxelShape SHAPE_NS = m_49796_(-32.0D, 0.0D, 4.0D, 48.0D, 48.0D, 12.0D);
    /**
     * SHAPE_NS with x and z swapped, so the wide side runs along z for east or west facing; -32 to
     * 48 spans 80 sixteenths, two blocks past each side of the base block, and 4 to 12 makes it
     * half a block deep.
     */
    private static final VoxelShape SHAPE_EW = m_49796_(4.0D, 0.0D, -32.0D, 12.0D, 48.0D, 48.0D);

    public TelevisionBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Default facing is NORTH, which requires FACING to be registered in the state builder
        // below.
        m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Facing is derived from the placement context's direction; other properties keep their
        // defaults.
        return m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                 InteractionHand hand, BlockHitResult hit) {
        // Only the client acts; the nested supplier passed to unsafeRunWhenOn keeps
        // TelevisionClientHooks from being loaded on a dedicated server.
        if (level.f_46443_) {
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> TelevisionClientHooks.openScreen(pos));
        }
        // The server returns a result but opens nothing, so screen state exists only on the
        // client.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Axis X means east or west facing and uses SHAPE_EW; north and south use SHAPE_NS.
        return state.m_61143_(FACING).m_122434_() == Direction.Axis.X ? SHAPE_EW : SHAPE_NS;
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Collision equals the outline, so the whole 5-by-3 screen area blocks movement, not just
        // the base block.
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
        builder.m_61104_(FACING);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new TelevisionBlockEntity(pos, state);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        // Runs only on the client and only when the block becomes a different block, so facing
        // changes keep the browser open; it runs before super removes the block entity.
        if (!state.m_60713_(newState.m_60734_()) && level.f_46443_) {
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> TelevisionClientHooks.closeBrowser(pos));
        }
        super.m_6810_(state, level, pos, newState, moving);
    }
}
