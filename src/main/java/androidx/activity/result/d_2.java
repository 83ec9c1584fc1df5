package androidx.activity.result;

import androidx.lifecycle.LiveData;

import asr.IntArrays;

/** The project's merged static helpers, kept under the name its callers import. */
public final class d_2 {

    private static final String[] STATUS_NAMES = {
            "LOADING", "LOAD_FAILED", "ERROR", "READY", "RECOGNIZING", "STOPPING", "STOPPED", "UNUSED"};

    /** The recognizer's statuses, 1 to 8. */
    public static int[] e() {
        return IntArrays.copyPrefix(STATUS_NAMES.length);
    }

    /** The readable name of a recognizer status. */
    public static String y(int status) {
        return status >= 1 && status <= STATUS_NAMES.length ? STATUS_NAMES[status - 1] : "null";
    }

    /** The name of a speaker scope. */
    public static String t(int scope) {
        return scope == 1 ? "LOCAL" : scope == 2 ? "GLOBAL" : "null";
    }

    /** Called right after an error value is set; the value stays for its observers. */
    public static void q(LiveData<?> liveData) {
    }

    public static StringBuilder m(String text) {
        return new StringBuilder(text);
    }

    public static String j(String text, Object value) {
        return text + value;
    }
}
