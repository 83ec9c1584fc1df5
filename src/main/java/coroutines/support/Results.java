package coroutines.support;

import kotlin.Result;

/**
 * Kotlin's Result.exceptionOrNull for a result held as a plain Object.
 */
public final class Results {
    public static Throwable exceptionOrNull(Object result) {
        // A success holds the value itself rather than a Failure, so it yields null.
        return result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
    }
}
