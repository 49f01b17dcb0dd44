/*
 * Draws a television as a five by three unit panel centred on the block, with immediate tesselator
 * draws rather than the batched buffers. After rotating by the FACING property it flushes pending
 * batched geometry, then draws the textured casing, then the screen, and finally four frame strips
 * around the screen. The screen shows the texture of the MCEF browser that
 * TelevisionBrowserManager returns for this television; without a browser or with a texture ID of
 * 0 or less, a vertical colour gradient is drawn instead.
 */
package com.example.musicpillar.client.render;

import com.cinemamod.mcef.MCEFBrowser;
import com.example.musicpillar.block.TelevisionBlock;
import com.example.musicpillar.block.entity.TelevisionBlockEntity;
import com.example.musicpillar.client.video.TelevisionBrowserManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

public final class TelevisionRenderer implements BlockEntityRenderer<TelevisionBlockEntity> {
    private static final ResourceLocation CASING = new ResourceLocation("musicpillar", "textures/block/television_casing.png");

    public TelevisionRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public void m_6922_(TelevisionBlockEntity television, float partialTick, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        pose.m_85836_();
        // No translate back follows, so x and z are centred on the block and y starts at its base;
        // the geometry spans x -2.5..2.5 and y 0..3.
        pose.m_85837_(0.5, 0.0, 0.5);
        pose.m_252781_(Axis.f_252436_.m_252977_(switch (television.m_58900_().m_61143_(TelevisionBlock.FACING)) {
            case NORTH -> 0.0f;
            case EAST -> 270.0f;
            case SOUTH -> 180.0f;
            case WEST -> 90.0f;
            default -> 0.0f;
        }));
        Matrix4f matrix = pose.m_85850_().m_252922_();
        // Flush batched geometry before drawing directly through the tesselator.
        if (buffers instanceof MultiBufferSource.BufferSource source) source.m_109911_();
        drawCasing(matrix);
        MCEFBrowser browser = TelevisionBrowserManager.browserFor(television);
        // A texture ID of 0 or less counts as not ready and falls through to the placeholder.
        if (browser != null && browser.getRenderer().getTextureID() > 0) {
            drawScreen(matrix, browser.getRenderer().getTextureID(), 1.0f, 1.0f, 1.0f);
        } else {
            drawOffScreen(matrix, television.isPoweredOn());
        }
        drawFrame(matrix);
        pose.m_85849_();
    }

    private static void drawCasing(Matrix4f matrix) {
        // Casing sits at z -0.250, behind the screen at -0.271 and the frame at -0.286; with depth
        // testing on, these offsets keep the layers from fighting.
        drawTexturedQuad(matrix, CASING, -2.50f, 0.00f, 2.50f, 3.00f, -0.250f);
    }

    private static void drawFrame(Matrix4f matrix) {
        // Left, right, bottom and top strips, each 0.14 or 0.18 wide, outline the screen rectangle
        // x -2.36..2.36, y 0.18..2.82.
        drawTexturedQuad(matrix, CASING, -2.50f, 0.00f, -2.36f, 3.00f, -0.286f);
        drawTexturedQuad(matrix, CASING, 2.36f, 0.00f, 2.50f, 3.00f, -0.286f);
        drawTexturedQuad(matrix, CASING, -2.36f, 0.00f, 2.36f, 0.18f, -0.286f);
        drawTexturedQuad(matrix, CASING, -2.36f, 2.82f, 2.36f, 3.00f, -0.286f);
    }

    private static void drawTexturedQuad(Matrix4f matrix, ResourceLocation texture, float x1, float y1, float x2, float y2, float z) {
        RenderSystem.enableDepthTest();
        // Culling is off so the quad shows from both sides whatever its winding, and is re-enabled
        // before returning.
        RenderSystem.disableCull();
        RenderSystem.setShader(GameRenderer::m_172817_);
        RenderSystem.setShaderTexture(0, texture);
        BufferBuilder builder = Tesselator.m_85913_().m_85915_();
        builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);
        // v is 1 at the lower edge y1 and 0 at y2, so the texture's top row lands at the top of
        // the quad.
        builder.m_252986_(matrix, x1, y1, z).m_7421_(0.0f, 1.0f).m_5752_();
        builder.m_252986_(matrix, x2, y1, z).m_7421_(1.0f, 1.0f).m_5752_();
        builder.m_252986_(matrix, x2, y2, z).m_7421_(1.0f, 0.0f).m_5752_();
        builder.m_252986_(matrix, x1, y2, z).m_7421_(0.0f, 0.0f).m_5752_();
        BufferUploader.m_231202_(builder.m_231175_());
        RenderSystem.enableCull();
    }

    private static void drawScreen(Matrix4f matrix, int textureId, float red, float green, float blue) {
        RenderSystem.enableDepthTest();
        RenderSystem.disableCull();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172820_);
        RenderSystem.setShaderTexture(0, textureId);
        BufferBuilder builder = Tesselator.m_85913_().m_85915_();
        builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
        float z = -0.271f;
        // u runs from 1 at x -2.36 to 0 at x 2.36, so the browser image is mirrored along x
        // relative to the casing quads.
        vertex(builder, matrix, -2.36f, 0.18f, z, 1.0f, 1.0f, red, green, blue);
        vertex(builder, matrix, 2.36f, 0.18f, z, 0.0f, 1.0f, red, green, blue);
        vertex(builder, matrix, 2.36f, 2.82f, z, 0.0f, 0.0f, red, green, blue);
        vertex(builder, matrix, -2.36f, 2.82f, z, 1.0f, 0.0f, red, green, blue);
        BufferUploader.m_231202_(builder.m_231175_());
        RenderSystem.disableBlend();
        RenderSystem.enableCull();
    }

    private static void drawOffScreen(Matrix4f matrix, boolean loading) {
        RenderSystem.enableDepthTest();
        RenderSystem.disableCull();
        RenderSystem.setShader(GameRenderer::m_172811_);
        BufferBuilder builder = Tesselator.m_85913_().m_85915_();
        builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        float z = -0.271f;
        // Despite its name, loading receives isPoweredOn. When true, bright swings between 0.09
        // and 0.17 over about 1.63 s (2π × 260 ms); otherwise it stays at 0.035.
        float bright = loading ? 0.13f + 0.04f * (float) Math.sin(System.currentTimeMillis() / 260.0) : 0.035f;
        // Bottom corners take a fixed dark colour and top corners take bright, with blue 1.35
        // times green, so colour blends vertically across the screen.
        colorVertex(builder, matrix, -2.36f, 0.18f, z, 0.010f, 0.020f, 0.035f, 1.0f);
        colorVertex(builder, matrix, 2.36f, 0.18f, z, 0.010f, 0.020f, 0.035f, 1.0f);
        colorVertex(builder, matrix, 2.36f, 2.82f, z, 0.020f, bright, bright * 1.35f, 1.0f);
        colorVertex(builder, matrix, -2.36f, 2.82f, z, 0.020f, bright, bright * 1.35f, 1.0f);
        BufferUploader.m_231202_(builder.m_231175_());
        RenderSystem.enableCull();
    }

    private static void vertex(BufferBuilder builder, Matrix4f matrix, float x, float y, float z, float u, float v, float red, float green, float blue) {
        builder.m_252986_(matrix, x, y, z).m_7421_(u, v).m_85950_(red, green, blue, 1.0f).m_5752_();
    }

    private static void colorVertex(BufferBuilder builder, Matrix4f matrix, float x, float y, float z, float red, float green, float blue, float alpha) {
        builder.m_252986_(matrix, x, y, z).m_85950_(red, green, blue, alpha).m_5752_();
    }

    @Override
    public int m_142163_() {
        // Fixed value of 96, while the drawn geometry reaches 2.5 units from the block centre.
        return 96;
    }
}
