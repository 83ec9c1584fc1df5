package util;

import java.util.Objects;

import coroutines.support.Label;

/**
 * Small shared helpers used by the copied library code.
 */
public final class Common {
    public static final Label OFFER_RESULT = new Label("OFFER_SUCCESS");

    public static boolean areEqual(Object first, Object second) {
        return Objects.equals(first, second);
    }
}
