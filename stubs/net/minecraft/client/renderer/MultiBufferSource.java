// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.MultiBufferSource (plain host stand-in for this build, not the real library).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    // Hands out a consumer that draws nothing.
    public static class BufferSource implements MultiBufferSource {
        @Override
        public VertexConsumer getBuffer(RenderType renderType) { return VertexConsumer.NOOP; }

        public void endBatch() {}

        public void endBatch(RenderType renderType) {}
    }
}
