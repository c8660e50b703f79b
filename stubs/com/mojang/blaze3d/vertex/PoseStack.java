// Stand-in for Mojang blaze3d's com.mojang.blaze3d.vertex.PoseStack (plain host stand-in for this build, not the real library).
package com.mojang.blaze3d.vertex;

public class PoseStack {
}
