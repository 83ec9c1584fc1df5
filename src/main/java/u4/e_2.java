package u4;

import kotlin.Result;

/**
 * Kotlin's Result.exceptionOrNull under the name the copied coroutine code uses.
 */
public final class e_2 {
    public static Throwable a(Object result) {
        return result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
    }
}
