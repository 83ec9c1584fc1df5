package coroutines.support;

/**
 * Holds class names resolved at load time, each with a fixed fallback name.
 */
public final class ClassNames {
    public static final String baseContinuationName;

    static {
        // each lookup falls back to a fixed name when it fails
        Object canonicalName;
        try {
            canonicalName = Class.forName("y4.a").getCanonicalName();
        } catch (Throwable e) {
            // A failed lookup is stored as a failure value so the check below can pick the
            // fallback.
            canonicalName = t3.e_2.m(e);
        }
        // When the lookup failed, the fixed Kotlin base continuation name is used instead.
        baseContinuationName = (String) (u4.e_2.a(canonicalName) != null
                ? "kotlin.coroutines.jvm.internal.BaseContinuationImpl"
                : canonicalName);
        Object ownName;
        try {
            ownName = ClassNames.class.getCanonicalName();
        } catch (Throwable e) {
            ownName = t3.e_2.m(e);
        }
        // Computed the same way as above but kept only in this local, never stored in a field.
        String stackTraceRecoveryName = (String) (u4.e_2.a(ownName) != null
                ? "kotlinx.coroutines.internal.StackTraceRecoveryKt"
                : ownName);
    }
}
