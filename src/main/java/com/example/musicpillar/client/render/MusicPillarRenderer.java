/*
 * Draws a small coloured quad on a pillar's front face while it plays or while its connection
 * state is a network or decoder error. The pose is rotated about the block centre by facing, so
 * the quad stays on the front. Colour marks error (red) over normal (cyan), and alpha pulses only
 * while playing.
 */
package com.example.musicpillar.client.render;

import com.example.musicpillar.audio.source.SourceStatus;
import com.example.musicpillar.block.entity.MusicPillarBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

import org.joml.Matrix4f;

public final class MusicPillarRenderer implements BlockEntityRenderer<MusicPillarBlockEntity> {

    public MusicPillarRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public void m_6922_(
        MusicPillarBlockEntity pillar,
        float partialTick,
        PoseStack poseStack,
        MultiBufferSource bufferSource,
        int packedLight,
        int packedOverlay
    ) {
        // Error takes colour priority: a pillar that is playing and in error draws red but still
        // pulses.
        boolean error = pillar.getConnectionState() == SourceStatus.NETWORK_ERROR
            || pillar.getConnectionState() == SourceStatus.DECODER_ERROR;
        if (!pillar.isPlaying() && !error) return;

        // Phase repeats every 1400 ms; at phase 0.25 sin gives 1, so alpha is 1.0, and at 0.75 it
        // is 0.4. Not playing gives a fixed 0.45.
        double phase = (System.currentTimeMillis() % 1400L) / 1400.0;
        float pulse = pillar.isPlaying()
            ? 0.7f + 0.3f * (float) Math.sin(phase * Math.PI * 2.0)
            : 0.45f;
        float red = error ? 1.0f : 0.1f;
        float green = error ? 0.1f : 0.9f;
        float blue = error ? 0.1f : 1.0f;

        poseStack.m_85836_();
        // Translating to the centre before rotating and back after makes the turn pivot on the
        // block centre rather than its corner.
        poseStack.m_85837_(0.5d, 0.5d, 0.5d);
        float rotation = switch (pillar.getFacing()) {
            case NORTH -> 0.0f;
            case EAST -> 270.0f;
            case SOUTH -> 180.0f;
            case WEST -> 90.0f;
            default -> 0.0f;
        };
        poseStack.m_252781_(Axis.f_252436_.m_252977_(rotation));
        poseStack.m_85837_(-0.5d, -0.5d, -0.5d);

        // Small status indicator quad on the pillar's front face.
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        VertexConsumer buffer = bufferSource.m_6299_(RenderType.m_110502_());
        // Block-local coordinates for an unrotated pillar: a 0.05 by 0.04 quad near one side, just
        // off the face at z 0.118.
        float zFront = 0.118f;
        float left = 0.775f;
        float right = 0.825f;
        float bottom = 0.4f;
        float top = 0.440f;

        buffer.m_252986_(matrix, left, bottom, zFront).m_85950_(red, green, blue, pulse).m_5752_();
        buffer.m_252986_(matrix, right, bottom, zFront).m_85950_(red, green, blue, pulse).m_5752_();
        buffer.m_252986_(matrix, right, top, zFront).m_85950_(red, green, blue, pulse).m_5752_();
        buffer.m_252986_(matrix, left, top, zFront).m_85950_(red, green, blue, pulse).m_5752_();
        poseStack.m_85849_();
    }
}
