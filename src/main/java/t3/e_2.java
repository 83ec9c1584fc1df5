package t3;

import kotlin.ResultKt;

/**
 * Kotlin's ResultKt under the name the copied coroutine code uses: m is createFailure, G is throwOnFailure.
 */
public final class e_2 {
    public static Object m(Throwable exception) {
        return ResultKt.createFailure(exception);
    }

    public static void G(Object result) {
        ResultKt.throwOnFailure(result);
    }
}
