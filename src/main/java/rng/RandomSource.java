package rng;

import kotlin.random.Random;

/** Kotlin's Random, as the platform's default random source. */
public abstract class RandomSource extends Random {
}
