// Stand-in for Minecraft 1.21.1's net.minecraft.world.phys.shapes.CollisionContext (plain host stand-in for this build, not the real library).
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
    static CollisionContext empty() { return () -> false; }
    static CollisionContext of(net.minecraft.world.entity.Entity entity) { return entity::isShiftKeyDown; }

    boolean isDescending();
}
