package z4;

import kotlin.internal.PlatformImplementations;

/** Kotlin's PlatformImplementations under the name the copied kotlin code uses. */
public class a_2 extends PlatformImplementations {

    public void a(Throwable cause, Throwable exception) {
        addSuppressed(cause, exception);
    }
}
