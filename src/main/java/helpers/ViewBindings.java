package helpers;

import coroutines.support.Label;

/**
 * Shared helpers used by the copied channel code.
 */
public final class ViewBindings {
    public static final Label RESUME_TOKEN = new Label("RESUME_TOKEN");

    public static String hexAddress(Object value) {
        return Integer.toHexString(System.identityHashCode(value));
    }
}
