package a5;

import t5.k_2;

/** Delegates to {@link Throwable#addSuppressed(Throwable)}. */
public class a_2 extends z4.a_2 {

    @Override
    public final void a(Throwable cause, Throwable exception) {
        k_2.f(cause, "cause");
        k_2.f(exception, "exception");

        // addSuppressed throws IllegalArgumentException when both arguments are the same object.
        cause.addSuppressed(exception);
    }
}
