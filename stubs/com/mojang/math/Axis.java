// Stand-in for Mojang blaze3d's com.mojang.math.Axis (plain host stand-in for this build, not the real library).
package com.mojang.math;

public interface Axis {
}
