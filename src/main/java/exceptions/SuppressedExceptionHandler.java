package exceptions;

import kotlin.random.Random;

/** Kotlin's JDK7 platform implementations with the overridable default-random factory. */
public abstract class SuppressedExceptionHandler extends Jdk7Platform {

    /**
     * Each subclass decides which Random this returns.
     */
    public abstract Random createProvider();
}
