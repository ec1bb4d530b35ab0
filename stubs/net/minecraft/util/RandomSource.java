// Plain stand-in for Minecraft.
package net.minecraft.util;

/** Seeded, repeatable random numbers (a 48-bit linear congruential generator). */
public interface RandomSource {
    static RandomSource create(long seed) { return new Lcg(seed); }
    static RandomSource create() { return new Lcg(System.nanoTime() ^ 0x5DEECE66DL * Thread.currentThread().getId()); }

    /**
     * Only these draws exist here; Minecraft's RandomSource also has setSeed, fork and an
     * unbounded nextInt.
     */
    int nextInt(int bound);
    long nextLong();
    boolean nextBoolean();
    float nextFloat();
    double nextDouble();
    double nextGaussian();

    final class Lcg implements RandomSource {
        private long seed;
        private double nextGaussian;
        private boolean haveGaussian;

        Lcg(long seed) { this.seed = (seed ^ 0x5DEECE66DL) & ((1L << 48) - 1); }

        private int next(int bits) {
            seed = (seed * 0x5DEECE66DL + 0xBL) & ((1L << 48) - 1);
            return (int) (seed >>> (48 - bits));
        }

        @Override public int nextInt(int bound) {
            if (bound <= 0) throw new IllegalArgumentException("Bound must be positive: " + bound);
            if ((bound & -bound) == bound) return (int) ((long) bound * next(31) >> 31);
            int bits, val;
            do { bits = next(31); val = bits % bound; } while (bits - val + (bound - 1) < 0);
            return val;
        }

        @Override public long nextLong() { return ((long) next(32) << 32) + next(32); }
        @Override public boolean nextBoolean() { return next(1) != 0; }
        @Override public float nextFloat() { return next(24) / (float) (1 << 24); }
        @Override public double nextDouble() { return (((long) next(26) << 27) + next(27)) * 0x1.0p-53; }

        @Override public double nextGaussian() {
            if (haveGaussian) { haveGaussian = false; return nextGaussian; }
            double v1, v2, s;
            do { v1 = 2 * nextDouble() - 1; v2 = 2 * nextDouble() - 1; s = v1 * v1 + v2 * v2; } while (s >= 1 || s == 0);
            double m = StrictMath.sqrt(-2 * StrictMath.log(s) / s);
            nextGaussian = v2 * m;
            haveGaussian = true;
            return v1 * m;
        }
    }
}
