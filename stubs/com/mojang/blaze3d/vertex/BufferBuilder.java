// Stand-in for Minecraft's BufferBuilder (the game's part): there is no GL, so it keeps only the colours and positions it was given, one per vertex.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class BufferBuilder implements VertexConsumer {
    public final List<float[]> colors = new ArrayList<>();
    public final List<Vector3f> positions = new ArrayList<>();

    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        colors.clear();
        positions.clear();
    }

    public RenderedBuffer m_231175_() { return new RenderedBuffer(List.copyOf(colors), List.copyOf(positions)); }

    @Override
    public VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) {
        positions.add(matrix.transformPosition(x, y, z, new Vector3f()));
        return this;
    }

    @Override
    public VertexConsumer m_85950_(float red, float green, float blue, float alpha) {
        colors.add(new float[]{red, green, blue, alpha});
        return this;
    }

    @Override
    public VertexConsumer m_7421_(float u, float v) { return this; }

    @Override
    public void m_5752_() {}

    public record RenderedBuffer(List<float[]> colors, List<Vector3f> positions) {}
}
