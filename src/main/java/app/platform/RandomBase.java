package app.platform;

import java.util.Random;

/** Kotlin's AbstractPlatformRandom: a Kotlin Random backed by a {@link Random}. */
public abstract class RandomBase extends kotlin.random.Random {

    public abstract Random getRandom();

    @Override
    public int nextBits(int bitCount) {
        // Keeps the top bitCount bits. For 0, Java treats the shift of 32 as 0, and the zero mask
        // then returns 0.
        return (getRandom().nextInt() >>> (32 - bitCount)) & (-bitCount >> 31);
    }
}
