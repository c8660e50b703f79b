// Stand-in for Mojang DataFixerUpper's com.mojang.datafixers.util.Either (plain host stand-in for this build, not the real library).
package com.mojang.datafixers.util;

import java.util.Optional;
import java.util.function.Function;

public abstract class Either<L, R> {
    private Either() {}
    public abstract Optional<L> left();
    public abstract Optional<R> right();
    public abstract <T> T map(Function<? super L, ? extends T> l, Function<? super R, ? extends T> r);

    public static <L, R> Either<L, R> left(L value) {
        return new Either<>() {
            public Optional<L> left() { return Optional.of(value); }
            public Optional<R> right() { return Optional.empty(); }
            public <T> T map(Function<? super L, ? extends T> l, Function<? super R, ? extends T> r) { return l.apply(value); }
        };
    }

    public static <L, R> Either<L, R> right(R value) {
        return new Either<>() {
            public Optional<L> left() { return Optional.empty(); }
            public Optional<R> right() { return Optional.of(value); }
            public <T> T map(Function<? super L, ? extends T> l, Function<? super R, ? extends T> r) { return r.apply(value); }
        };
    }

    @Override public boolean equals(Object o) { return o instanceof Either<?, ?> e && left().equals(e.left()) && right().equals(e.right()); }
    @Override public int hashCode() { return java.util.Objects.hash(left(), right()); }
    @Override public String toString() { return map(l -> "Left[" + l + "]", r -> "Right[" + r + "]"); }
}
