// Stand-in for Minecraft's Level (the game's part): one side's blocks, block entities, redstone power and loaded chunks.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Level implements BlockGetter {
    public static final BlockState AIR = new Block(BlockBehaviour.Properties.m_284310_()).m_49966_();

    public final boolean f_46443_;
    /** The client level that the server's block updates reach; null on the client. */
    private final Level client;
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Set<BlockPos> powered = new HashSet<>();
    private final Set<Long> unloadedChunks = new HashSet<>();

    public Level(boolean clientSide, Level client) {
        this.f_46443_ = clientSide;
        this.client = client;
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos); }

    @Override
    public BlockState m_8055_(BlockPos pos) { return states.getOrDefault(pos, AIR); }

    public void setBlock(BlockPos pos, BlockState state) {
        if (state == AIR) states.remove(pos); else states.put(pos, state);
    }

    public void setBlockEntity(BlockEntity entity) {
        entity.setLevel(this);
        blockEntities.put(entity.m_58899_(), entity);
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity entity = blockEntities.remove(pos);
        if (entity != null) entity.m_7651_();
    }

    public Map<BlockPos, BlockEntity> blockEntities() { return blockEntities; }

    public boolean m_46749_(BlockPos pos) { return !unloadedChunks.contains(chunk(pos)); }

    public void unloadChunk(BlockPos pos) { unloadedChunks.add(chunk(pos)); }

    private static long chunk(BlockPos pos) { return ((long) (pos.m_123341_() >> 4) << 32) ^ (pos.m_123343_() >> 4 & 0xFFFFFFFFL); }

    /**
     * This checks only the position itself, unlike Minecraft's neighbour-signal check, which reads
     * the redstone signal from the six neighbours.
     */
    public boolean m_276867_(BlockPos pos) { return powered.contains(pos); }

    public void setPowered(BlockPos pos, boolean on) {
        if (on) powered.add(pos); else powered.remove(pos);
    }

    /** Hands the server block entity's update packet to the client's block entity at the same position. */
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        BlockEntity source = m_7702_(pos);
        BlockEntity target = client == null ? null : client.m_7702_(pos);
        if (source != null && target != null) target.onDataPacket(null, source.getUpdatePacket());
    }

    /** Steps along the ray in tenths of a block; the first block that is not air is hit. */
    public BlockHitResult m_45547_(ClipContext context) {
        Vec3 delta = context.to().m_82546_(context.from());
        int steps = Math.max(1, (int) Math.ceil(Math.sqrt(delta.m_82556_()) * 10));
        for (int i = 0; i <= steps; i++) {
            Vec3 at = context.from().m_82520_(delta.f_82479_ * i / steps, delta.f_82480_ * i / steps, delta.f_82481_ * i / steps);
            BlockPos pos = new BlockPos((int) Math.floor(at.f_82479_), (int) Math.floor(at.f_82480_), (int) Math.floor(at.f_82481_));
            if (m_8055_(pos) != AIR) return new BlockHitResult(HitResult.Type.BLOCK, pos);
        }
        // A miss carries a null position here, whereas Minecraft's miss still carries the block
        // position at the ray's end.
        return new BlockHitResult(HitResult.Type.MISS, null);
    }
}
