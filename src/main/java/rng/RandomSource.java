package rng;

import kotlin.random.Random;

/** Kotlin's Random under the name the copied kotlin code uses. */
public abstract class RandomSource extends Random {
}
