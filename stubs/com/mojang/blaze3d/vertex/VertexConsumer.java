// Stand-in for Mojang blaze3d's com.mojang.blaze3d.vertex.VertexConsumer (plain host stand-in for this build, not the real library).
package com.mojang.blaze3d.vertex;

// Vertex sink; the stand-in never draws, so a consumer may ignore everything it is given.
public interface VertexConsumer {
    VertexConsumer NOOP = new VertexConsumer() {};
}
