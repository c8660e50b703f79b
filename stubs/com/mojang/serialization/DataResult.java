// Stand-in for Mojang DataFixerUpper's com.mojang.serialization.DataResult (plain host stand-in for this build, not the real library).
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

// Either a value, or an error message with an optional partial value.
public final class DataResult<R> {
    private final R value;
    private final Supplier<String> error;
    private final R partial;

    private DataResult(R value, Supplier<String> error, R partial) { this.value = value; this.error = error; this.partial = partial; }

    public static <R> DataResult<R> success(R value) { return new DataResult<>(value, null, null); }
    public static <R> DataResult<R> error(Supplier<String> message) { return new DataResult<>(null, message, null); }
    public static <R> DataResult<R> error(Supplier<String> message, R partial) { return new DataResult<>(null, message, partial); }

    public boolean isSuccess() { return error == null; }
    public boolean isError() { return error != null; }
    public Optional<R> result() { return isSuccess() ? Optional.ofNullable(value) : Optional.empty(); }
    public Optional<R> resultOrPartial() { return isSuccess() ? Optional.ofNullable(value) : Optional.ofNullable(partial); }
    public Optional<R> resultOrPartial(Consumer<String> onError) {
        if (isError()) onError.accept(error.get());
        return resultOrPartial();
    }
    public Optional<String> errorMessage() { return isError() ? Optional.of(error.get()) : Optional.empty(); }

    public R getOrThrow() { return getOrThrow(IllegalStateException::new); }
    public <E extends Throwable> R getOrThrow(Function<String, E> exception) throws E {
        if (isError()) throw exception.apply(error.get());
        return value;
    }
    public R getPartialOrThrow() { return getPartialOrThrow(IllegalStateException::new); }
    public <E extends Throwable> R getPartialOrThrow(Function<String, E> exception) throws E {
        if (isSuccess()) return value;
        if (partial != null) return partial;
        throw exception.apply(error.get());
    }

    public <T> DataResult<T> map(Function<? super R, ? extends T> f) {
        return isSuccess() ? success(f.apply(value)) : new DataResult<>(null, error, partial == null ? null : f.apply(partial));
    }
    /**
     * On an error, the partial is dropped and the function is not run, whereas the library applies
     * the function to the partial and keeps its outcome.
     */
    @SuppressWarnings("unchecked")
    public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> f) {
        return isSuccess() ? f.apply(value) : (DataResult<T>) new DataResult<>(null, error, null);
    }
    public DataResult<R> mapError(java.util.function.UnaryOperator<String> f) {
        return isSuccess() ? this : new DataResult<>(null, () -> f.apply(error.get()), partial);
    }
    public DataResult<R> setPartial(R partial) { return isSuccess() ? this : new DataResult<>(null, error, partial); }
    public DataResult<R> ifSuccess(Consumer<? super R> action) { if (isSuccess()) action.accept(value); return this; }
    public DataResult<R> ifError(Consumer<String> action) { if (isError()) action.accept(error.get()); return this; }
    /**
     * If this result is an error, the other result's error is lost, whereas the library joins the
     * messages of both.
     */
    public <R2, S> DataResult<S> apply2(java.util.function.BiFunction<R, R2, S> f, DataResult<R2> other) {
        return flatMap(a -> other.map(b -> f.apply(a, b)));
    }
    public R orElse(R other) { return isSuccess() ? value : other; }

    @Override public String toString() { return isSuccess() ? "DataResult.Success[" + value + "]" : "DataResult.Error['" + error.get() + "']"; }
}
