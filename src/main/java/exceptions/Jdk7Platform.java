/*
 * Implements Kotlin's platform hook for suppressed exceptions by null-checking both arguments,
 * then attaching the second to the first with Throwable.addSuppressed.
 */
package exceptions;

import kotlin.internal.PlatformImplementations;
import kotlin.jvm.internal.Intrinsics;

/** Delegates to {@link Throwable#addSuppressed(Throwable)}. */
public class Jdk7Platform extends PlatformImplementations {

    @Override
    public final void addSuppressed(Throwable cause, Throwable exception) {
        Intrinsics.checkNotNullParameter(cause, "cause");
        Intrinsics.checkNotNullParameter(exception, "exception");

        cause.addSuppressed(exception);
    }
}
