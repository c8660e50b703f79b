// Stand-in for Minecraft 1.21.1's net.minecraft.world.phys.shapes.VoxelShape (plain host stand-in for this build, not the real library).
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.world.phys.AABB;

// A shape as a union of boxes in block-local coordinates (0..1).
public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) { this.boxes = List.copyOf(boxes); }

    public List<AABB> toAabbs() { return boxes; }
    public boolean isEmpty() { return boxes.isEmpty(); }
    public AABB bounds() {
        if (boxes.isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape.");
        AABB b = boxes.get(0);
        for (AABB x : boxes) b = b.minmax(x);
        return b;
    }
    public double min(net.minecraft.core.Direction.Axis a) { return isEmpty() ? Double.POSITIVE_INFINITY : a.choose(bounds().minX, bounds().minY, bounds().minZ); }
    public double max(net.minecraft.core.Direction.Axis a) { return isEmpty() ? Double.NEGATIVE_INFINITY : a.choose(bounds().maxX, bounds().maxY, bounds().maxZ); }
    public VoxelShape move(double dx, double dy, double dz) { return new VoxelShape(boxes.stream().map(b -> b.move(dx, dy, dz)).toList()); }
    /**
     * Shapes with equal box lists are equal here. Minecraft's shapes compare by identity, so two
     * separately built but identical shapes differ there.
     */
    @Override public boolean equals(Object o) { return o instanceof VoxelShape s && s.boxes.equals(boxes); }
    @Override public int hashCode() { return boxes.hashCode(); }
}
