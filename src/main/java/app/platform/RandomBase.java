package app.platform;

import java.util.Random;

import rng.RandomSource;

/** Kotlin's AbstractPlatformRandom: a RandomSource backed by a {@link Random}. */
public abstract class RandomBase extends RandomSource {

    public abstract Random getRandom();

    @Override
    public int nextBits(int bitCount) {
        return (getRandom().nextInt() >>> (32 - bitCount)) & (-bitCount >> 31);
    }
}
