package ai.brivovia.offline.asr;

import androidx.lifecycle.LiveData;

import asr.IntArrays;

/** Readable names of the recognizer statuses and speaker scopes. */
public final class StatusNames {

    private static final String[] STATUS_NAMES = {
            "LOADING", "LOAD_FAILED", "ERROR", "READY", "RECOGNIZING", "STOPPING", "STOPPED", "UNUSED"};

    /** The recognizer's statuses, 1 to 8. */
    public static int[] statuses() {
        return IntArrays.copyPrefix(STATUS_NAMES.length);
    }

    /** The readable name of a recognizer status. */
    public static String statusName(int status) {
        // Statuses outside 1 to 8 give the string "null", not a null reference. Status 4 maps to
        // READY.
        return status >= 1 && status <= STATUS_NAMES.length ? STATUS_NAMES[status - 1] : "null";
    }

    /** The name of a speaker scope. */
    public static String scopeName(int scope) {
        // Scopes other than 1 and 2 give the string "null".
        return scope == 1 ? "LOCAL" : scope == 2 ? "GLOBAL" : "null";
    }

    /** Called right after an error value is set; the value stays for its observers. */
    public static void afterErrorSet(LiveData<?> liveData) {
    }
}
