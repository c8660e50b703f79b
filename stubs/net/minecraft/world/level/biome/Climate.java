// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.biome.Climate (plain host stand-in for this build, not the real library).
package net.minecraft.world.level.biome;

import com.mojang.datafixers.util.Either;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;
import net.minecraft.world.level.levelgen.DensityFunction;

public class Climate {
    public static long quantizeCoord(float value) { return (long) (value * 10000.0F); }

    public static float unquantizeCoord(long value) { return (float) value / 10000.0F; }

    public static TargetPoint target(float temperature, float humidity, float continentalness, float erosion, float depth, float weirdness) {
        return new TargetPoint(quantizeCoord(temperature), quantizeCoord(humidity), quantizeCoord(continentalness),
                quantizeCoord(erosion), quantizeCoord(depth), quantizeCoord(weirdness));
    }

    /** A closed interval of quantized climate values; JSON form: a number or [min, max]. */
    public record Parameter(long min, long max) {
        /**
         * Any float is accepted here, and a reversed pair such as [1, 0] throws
         * IllegalArgumentException from span. The game's codec limits values to -2 through 2 and
         * reports a reversed pair as a DataResult error.
         */
        public static final Codec<Parameter> CODEC = Codec.either(Codec.FLOAT, Codec.FLOAT.listOf()).comapFlatMap(
                e -> e.map(v -> DataResult.success(point(v)), l -> l.size() == 2 ? DataResult.success(span(l.get(0), l.get(1)))
                        : DataResult.error(() -> "Climate parameter needs [min, max]")),
                p -> p.min == p.max ? Either.left(unquantizeCoord(p.min)) : Either.right(List.of(unquantizeCoord(p.min), unquantizeCoord(p.max))));

        public static Parameter point(float value) { return span(value, value); }

        public static Parameter span(float min, float max) {
            if (min > max) throw new IllegalArgumentException("min > max: " + min + " " + max);
            return new Parameter(quantizeCoord(min), quantizeCoord(max));
        }

        public long distance(long target) {
            long above = target - max;
            long below = min - target;
            return above > 0 ? above : Math.max(below, 0);
        }
    }

    public record ParameterPoint(Parameter temperature, Parameter humidity, Parameter continentalness, Parameter erosion,
                                 Parameter depth, Parameter weirdness, long offset) {
        public static final Codec<ParameterPoint> CODEC = RecordCodecBuilder.create(i -> i.group(
                Parameter.CODEC.fieldOf("temperature").forGetter(ParameterPoint::temperature),
                Parameter.CODEC.fieldOf("humidity").forGetter(ParameterPoint::humidity),
                Parameter.CODEC.fieldOf("continentalness").forGetter(ParameterPoint::continentalness),
                Parameter.CODEC.fieldOf("erosion").forGetter(ParameterPoint::erosion),
                Parameter.CODEC.fieldOf("depth").forGetter(ParameterPoint::depth),
                Parameter.CODEC.fieldOf("weirdness").forGetter(ParameterPoint::weirdness),
                Codec.floatRange(0.0F, 1.0F).fieldOf("offset").xmap(Climate::quantizeCoord, Climate::unquantizeCoord).forGetter(ParameterPoint::offset)
        ).apply(i, ParameterPoint::new));

        /** Squared distance to the target (smaller fits better). */
        long fitness(TargetPoint t) {
            long a = temperature.distance(t.temperature()), b = humidity.distance(t.humidity()), c = continentalness.distance(t.continentalness());
            long d = erosion.distance(t.erosion()), e = depth.distance(t.depth()), f = weirdness.distance(t.weirdness());
            return a * a + b * b + c * c + d * d + e * e + f * f + offset * offset;
        }
    }

    public record TargetPoint(long temperature, long humidity, long continentalness, long erosion, long depth, long weirdness) {}

    public static class ParameterList<T> {
        private final List<Pair<ParameterPoint, T>> values;

        public ParameterList(List<Pair<ParameterPoint, T>> values) {
            if (values.isEmpty()) throw new IllegalArgumentException("Need at least one value");
            this.values = List.copyOf(values);
        }

        public static <T> Codec<ParameterList<T>> codec(MapCodec<T> valueCodec) {
            Codec<Pair<ParameterPoint, T>> entry = RecordCodecBuilder.create(i -> i.group(
                    ParameterPoint.CODEC.fieldOf("parameters").forGetter(Pair::getFirst),
                    valueCodec.forGetter(Pair::getSecond)).apply(i, Pair::of));
            return entry.listOf().xmap(ParameterList::new, ParameterList::values);
        }

        public List<Pair<ParameterPoint, T>> values() { return values; }

        /** The value whose parameter point fits the target best (exhaustive search). */
        public T findValue(TargetPoint target) {
            // This is a linear scan where the game searches an R-tree. On equal fitness the
            // earliest entry is kept, since only a strictly smaller value replaces it. Example:
            // target temperature 0.1 against points 0 and 0.4 gives 1000² and 3000², so the first
            // wins.
            Pair<ParameterPoint, T> best = values.get(0);
            long bestFit = best.getFirst().fitness(target);
            for (Pair<ParameterPoint, T> p : values) {
                long f = p.getFirst().fitness(target);
                if (f < bestFit) {
                    best = p;
                    bestFit = f;
                }
            }
            return best.getSecond();
        }
    }

    public record Sampler(DensityFunction temperature, DensityFunction humidity, DensityFunction continentalness,
                          DensityFunction erosion, DensityFunction depth, DensityFunction weirdness) {
        /** Samples at quart (4-block) coordinates. */
        public TargetPoint sample(int qx, int qy, int qz) {
            DensityFunction.SinglePointContext c = new DensityFunction.SinglePointContext(qx << 2, qy << 2, qz << 2);
            return target((float) temperature.compute(c), (float) humidity.compute(c), (float) continentalness.compute(c),
                    (float) erosion.compute(c), (float) depth.compute(c), (float) weirdness.compute(c));
        }
    }
}
