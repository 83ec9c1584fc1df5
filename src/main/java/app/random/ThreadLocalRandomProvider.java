/*
 * getRandom returns the generator bound to the calling thread, so each thread uses its own
 * instance and should not share it.
 */
package app.random;

import app.platform.RandomBase;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Supplies the current thread's {@link ThreadLocalRandom}.
 */
public final class ThreadLocalRandomProvider extends RandomBase {
    @Override
    public final Random getRandom() {
        return ThreadLocalRandom.current();
    }
}
