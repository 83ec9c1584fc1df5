package r0;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * Kotlin's Continuation.intercepted() under the name the copied coroutine code uses.
 */
public final class d_2 {
    public static <T> Continuation<T> u(Continuation<T> continuation) {
        return IntrinsicsKt.intercepted(continuation);
    }
}
