package logging;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import java.io.Serializable;
import java.util.Locale;

import pairs.ValuePair;

/** The app's log: console lines through android.util.Log, and formatting helpers its screens share. */
public final class Logger {

    private static final String TAG = "Mobula";

    public static boolean consoleEnabled;
    public static boolean fileEnabled;

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void warn(String tag, String message, Throwable t) {
        Log.w(tag, message, t);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void error(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }

    public static void exception(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }

    public static void p(String tag, String message, Throwable t) {
        error(tag, message, t);
    }

    public static void flush() {
    }

    /** Makes the log files complete before they are read. */
    public static void prepare() {
        flush();
    }

    public static Bundle bundleOf(ValuePair<String, ?>... pairs) {
        Bundle bundle = new Bundle(pairs.length);
        for (ValuePair<String, ?> pair : pairs) {
            Object value = pair.second;
            if (value instanceof Parcelable) {
                bundle.putParcelable(pair.first, (Parcelable) value);
            } else if (value instanceof String) {
                bundle.putString(pair.first, (String) value);
            } else {
                bundle.putSerializable(pair.first, (Serializable) value);
            }
        }
        return bundle;
    }

    /** "HH:MM:SS" + separator + "mmm", as subtitles give times. */
    public static String formatSrtTime(long ms, String separator) {
        return String.format(Locale.US, "%02d:%02d:%02d%s%03d",
                ms / 3600000, ms / 60000 % 60, ms / 1000 % 60, separator, ms % 1000);
    }

    /** "MM:SS", or "H:MM:SS" from one hour on. */
    public static String formatClockTime(long ms) {
        long seconds = ms / 1000;
        return seconds >= 3600
                ? String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
