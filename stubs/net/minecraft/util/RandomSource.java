// Stand-in for Minecraft 1.21.1's net.minecraft.util.RandomSource (plain host stand-in for this build, not the real library).
package net.minecraft.util;

public interface RandomSource {
    /**
     * Both factories wrap java.util.Random in this stub; the library's create returns its own
     * legacy source, which throws when two threads use it at once, while java.util.Random does
     * not.
     */
    static RandomSource create() { return new JavaRandom(new java.util.Random().nextLong()); }
    static RandomSource create(long seed) { return new JavaRandom(seed); }

    RandomSource fork();
    void setSeed(long seed);
    int nextInt();
    int nextInt(int bound);
    long nextLong();
    boolean nextBoolean();
    float nextFloat();
    double nextDouble();
    double nextGaussian();

    default int nextInt(int min, int max) {
        if (min >= max) throw new IllegalArgumentException("bound - origin is non positive");
        return min + nextInt(max - min);
    }
    default int nextIntBetweenInclusive(int min, int max) { return nextInt(max - min + 1) + min; }
    default double triangle(double center, double spread) { return center + spread * (nextDouble() - nextDouble()); }
    default void consumeCount(int n) { for (int i = 0; i < n; i++) nextInt(); }

    // The one implementation: java.util.Random.
    class JavaRandom implements RandomSource {
        private final java.util.Random random;

        public JavaRandom(long seed) { random = new java.util.Random(seed); }

        @Override public RandomSource fork() { return new JavaRandom(random.nextLong()); }
        @Override public void setSeed(long seed) { random.setSeed(seed); }
        @Override public int nextInt() { return random.nextInt(); }
        @Override public int nextInt(int bound) { return random.nextInt(bound); }
        @Override public long nextLong() { return random.nextLong(); }
        @Override public boolean nextBoolean() { return random.nextBoolean(); }
        @Override public float nextFloat() { return random.nextFloat(); }
        @Override public double nextDouble() { return random.nextDouble(); }
        @Override public double nextGaussian() { return random.nextGaussian(); }
    }
}
