/*
 * Holds a shared RESUME_TOKEN label and renders any object's identity hash code as a hexadecimal
 * string.
 */
package helpers;

import coroutines.support.Label;

/**
 * Shared helpers of the channel code.
 */
public final class ChannelHelpers {
    public static final Label RESUME_TOKEN = new Label("RESUME_TOKEN");

    public static String hexAddress(Object value) {
        return Integer.toHexString(System.identityHashCode(value));
    }
}
