package logging;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import com.tencent.mars.xlog.Xlog;
import com.tencent.mars.xlog.a_2;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;

import pairs.ValuePair;

/**
 * The app's log: console lines through android.util.Log and, once MainActivity has opened the xlog
 * appender, the same lines in its log files; and formatting helpers its screens share.
 */
public final class Logger {

    private static final String TAG = "Mobula";

    public static boolean consoleEnabled;
    /**
     * Gates only the file copy; the console lines through Log are written either way.
     */
    public static boolean fileEnabled;

    public static void debug(String message) {
        Log.d(TAG, message);
        toFile(Log.DEBUG, TAG, message, null);
    }

    public static void info(String message) {
        Log.i(TAG, message);
        toFile(Log.INFO, TAG, message, null);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
        toFile(Log.WARN, tag, message, null);
    }

    public static void warn(String tag, String message, Throwable t) {
        Log.w(tag, message, t);
        toFile(Log.WARN, tag, message, t);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
        toFile(Log.ERROR, tag, message, null);
    }

    public static void error(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
        toFile(Log.ERROR, tag, message, t);
    }

    private static void toFile(int level, String tag, String message, Throwable t) {
        // The appender is read once into a local, so the null check and the call see the same
        // value.
        Xlog xlog = a_2.b;
        if (fileEnabled && xlog != null) {
            // The appender takes one string, so a throwable is written as its stack trace on the
            // lines after the message.
            xlog.appendLog(level, tag, t == null ? message : message + "\n" + Log.getStackTraceString(t));
        }
    }

    /**
     * Ignores fileEnabled. This is a no-op until the appender has been opened.
     */
    public static void flush() {
        Xlog xlog = a_2.b;
        if (xlog != null) {
            xlog.appenderFlush();
        }
    }

    /** The text of the log files, flushed first; empty while no file is written. */
    public static String readLog() {
        prepare();
        File[] files = Xlog.logDir == null ? null : Xlog.logDir.listFiles();
        if (files == null) {
            return "";
        }
        // Files are joined in path order. A file that fails to read is skipped, and Log.w is used
        // rather than warn, so the failure is not written into the files being read.
        Arrays.sort(files);
        StringBuilder text = new StringBuilder();
        for (File file : files) {
            try {
                text.append(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            } catch (IOException e) {
                Log.w(TAG, "Cannot read log file " + file, e);
            }
        }
        return text.toString();
    }

    /** Makes the log files complete before they are read. */
    public static void prepare() {
        flush();
    }

    public static Bundle bundleOf(ValuePair<String, ?>... pairs) {
        // Parcelable is checked before String. Any other value is cast to Serializable and throws
        // ClassCastException if it is not one. A null value passes the cast and is stored as null.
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
        // Example: 3723004 ms with "," gives "01:02:03,004". Hours do not wrap at 24.
        return String.format(Locale.US, "%02d:%02d:%02d%s%03d",
                ms / 3600000, ms / 60000 % 60, ms / 1000 % 60, separator, ms % 1000);
    }

    /** The account name of a typed phone number: its digits, and a leading '+'. */
    public static String formatUsername(String phone) {
        // Example: "+1 (23) 45-6" gives "+123456". The '+' is kept only when it is the first
        // non-blank character.
        String digits = phone.replaceAll("[^0-9]", "");
        return phone.trim().startsWith("+") ? "+" + digits : digits;
    }

    /** The password as the account server keeps it: lower-hex SHA-256 of its UTF-8 bytes. */
    public static String encodePassword(String password) {
        try {
            byte[] hash = java.security.MessageDigest.getInstance("SHA-256")
                    .digest(password.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            // A negative byte is formatted as its unsigned value, so every byte gives two digits
            // and the result is always 64 characters.
            for (byte b : hash) {
                hex.append(String.format(Locale.US, "%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    /** "HH:MM:SS", as the text export gives times. */
    public static String formatClockTime(long ms) {
        // Example: 3723004 ms gives "01:02:03". Milliseconds are dropped, not rounded.
        long seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** "MM:SS.mmm", as the sentence rows give times. */
    public static String formatTime(long ms) {
        return formatTime(ms, true);
    }

    /** "MM:SS" ("H:MM:SS" from one hour on), with ".mmm" after it when millis is set. */
    public static String formatTime(long ms, boolean millis) {
        long seconds = ms / 1000;
        // Examples: 3723004 ms gives "1:02:03.004" and 62004 ms gives "01:02.004". Hours are
        // unpadded, and minutes are two digits below an hour.
        String time = seconds >= 3600
                ? String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
        return millis ? time + String.format(Locale.US, ".%03d", ms % 1000) : time;
    }
}
