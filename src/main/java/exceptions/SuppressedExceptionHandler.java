package exceptions;

import rng.RandomSource;

/** Kotlin's JDK7 platform implementations with the overridable default-random factory. */
public abstract class SuppressedExceptionHandler extends Jdk7Platform {

    public abstract RandomSource createProvider();
}
