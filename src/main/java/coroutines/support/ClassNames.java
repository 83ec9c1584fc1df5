/*
 * Resolves class names once at class initialization, catching any Throwable from each lookup as a
 * Kotlin failure result. baseContinuationName holds the canonical name of the Kotlin continuation
 * base class as found at runtime, or the fixed name if that lookup fails. The second lookup reads
 * this class's own canonical name into a local.
 */
package coroutines.support;

import kotlin.ResultKt;

public final class ClassNames {
    public static final String baseContinuationName;

    static {
        // each lookup falls back to a fixed name when it fails
        Object canonicalName;
        try {
            canonicalName = Class.forName("kotlin.coroutines.jvm.internal.BaseContinuationImpl").getCanonicalName();
        } catch (Throwable e) {
            canonicalName = ResultKt.createFailure(e);
        }
        baseContinuationName = (String) (Results.exceptionOrNull(canonicalName) != null
                ? "kotlin.coroutines.jvm.internal.BaseContinuationImpl"
                : canonicalName);
        Object ownName;
        try {
            ownName = ClassNames.class.getCanonicalName();
        } catch (Throwable e) {
            ownName = ResultKt.createFailure(e);
        }
        String stackTraceRecoveryName = (String) (Results.exceptionOrNull(ownName) != null
                ? "kotlinx.coroutines.internal.StackTraceRecoveryKt"
                : ownName);
    }
}
