// Stand-in for Minecraft 1.21.1's net.minecraft.core.Direction (plain host stand-in for this build, not the real library).
package net.minecraft.core;

public enum Direction implements net.minecraft.util.StringRepresentable {
    ;
    public enum Axis implements net.minecraft.util.StringRepresentable, java.util.function.Predicate<Direction> { ;
        @Override public boolean test(Direction d) { return false; }
    }
    public enum Plane implements Iterable<Direction>, java.util.function.Predicate<Direction> { ;
        @Override public boolean test(Direction d) { return false; }
        @Override public java.util.Iterator<Direction> iterator() { return java.util.Collections.emptyIterator(); }
    }
}
