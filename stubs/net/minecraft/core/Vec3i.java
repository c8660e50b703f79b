// Stand-in for Minecraft 1.21.1's net.minecraft.core.Vec3i (plain host stand-in for this build, not the real library).
package net.minecraft.core;

import com.mojang.serialization.Codec;
import java.util.stream.IntStream;

public class Vec3i implements Comparable<Vec3i> {
    public static final Codec<Vec3i> CODEC = Codec.INT_STREAM.comapFlatMap(s -> {
        int[] a = s.toArray();
        return a.length == 3 ? com.mojang.serialization.DataResult.success(new Vec3i(a[0], a[1], a[2]))
                : com.mojang.serialization.DataResult.error(() -> "Not a 3-int array");
    }, v -> IntStream.of(v.getX(), v.getY(), v.getZ()));
    public static final Vec3i ZERO = new Vec3i(0, 0, 0);

    private int x, y, z;

    public Vec3i(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }
    protected Vec3i setX(int x) { this.x = x; return this; }
    protected Vec3i setY(int y) { this.y = y; return this; }
    protected Vec3i setZ(int z) { this.z = z; return this; }
    public int get(Direction.Axis axis) { return axis.choose(x, y, z); }

    public Vec3i offset(int dx, int dy, int dz) { return dx == 0 && dy == 0 && dz == 0 ? this : new Vec3i(x + dx, y + dy, z + dz); }
    public Vec3i offset(Vec3i v) { return offset(v.getX(), v.getY(), v.getZ()); }
    public Vec3i subtract(Vec3i v) { return offset(-v.getX(), -v.getY(), -v.getZ()); }
    /**
     * This stub always builds a new vector, but the game's multiply returns this for a factor of 1
     * and the shared ZERO for 0, so identity checks differ while equals() agrees.
     */
    public Vec3i multiply(int s) { return new Vec3i(x * s, y * s, z * s); }
    public Vec3i relative(Direction d, int n) { return offset(d.getStepX() * n, d.getStepY() * n, d.getStepZ() * n); }
    public Vec3i relative(Direction d) { return relative(d, 1); }
    public Vec3i above() { return relative(Direction.UP); }
    public Vec3i above(int n) { return relative(Direction.UP, n); }
    public Vec3i below() { return relative(Direction.DOWN); }
    public Vec3i below(int n) { return relative(Direction.DOWN, n); }
    public Vec3i north() { return relative(Direction.NORTH); }
    public Vec3i north(int n) { return relative(Direction.NORTH, n); }
    public Vec3i south() { return relative(Direction.SOUTH); }
    public Vec3i south(int n) { return relative(Direction.SOUTH, n); }
    public Vec3i west() { return relative(Direction.WEST); }
    public Vec3i west(int n) { return relative(Direction.WEST, n); }
    public Vec3i east() { return relative(Direction.EAST); }
    public Vec3i east(int n) { return relative(Direction.EAST, n); }
    public Vec3i cross(Vec3i v) { return new Vec3i(y * v.z - z * v.y, z * v.x - x * v.z, x * v.y - y * v.x); }

    public double distSqr(Vec3i v) { double dx = x - v.x, dy = y - v.y, dz = z - v.z; return dx * dx + dy * dy + dz * dz; }
    public double distToCenterSqr(double px, double py, double pz) {
        double dx = x + 0.5 - px, dy = y + 0.5 - py, dz = z + 0.5 - pz;
        return dx * dx + dy * dy + dz * dz;
    }
    public double distToLowCornerSqr(double px, double py, double pz) { double dx = x - px, dy = y - py, dz = z - pz; return dx * dx + dy * dy + dz * dz; }
    public int distManhattan(Vec3i v) { return Math.abs(v.x - x) + Math.abs(v.y - y) + Math.abs(v.z - z); }
    public boolean closerThan(Vec3i v, double d) { return distSqr(v) < d * d; }

    @Override public boolean equals(Object o) { return o instanceof Vec3i v && v.x == x && v.y == y && v.z == z; }
    @Override public int hashCode() { return (y + z * 31) * 31 + x; }
    @Override public int compareTo(Vec3i o) { return y != o.y ? Integer.compare(y, o.y) : z != o.z ? Integer.compare(z, o.z) : Integer.compare(x, o.x); }
    public String toShortString() { return x + ", " + y + ", " + z; }
    @Override public String toString() { return "Vec3i{x=" + x + ", y=" + y + ", z=" + z + "}"; }
}
