package com.tencent.mars.xlog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the xlog file logger, whose native library (libmarsxlog.so) can't be had: the build
 * makes empty libraries under its names so that MainActivity's loads succeed, and this class writes
 * the app's log lines, buffered, to one file a day in the log folder.
 */
public class Xlog {
    public static File logDir;
    private static Writer out;

    /**
     * Does nothing here; xlog turns console echo on or off with it.
     */
    public void setConsoleLogOpen(long instance, boolean open) {
    }

    /** Opens the file appender on logDir; lines wait in memory (not in cacheDir) until a flush. */
    public static synchronized void e(String cacheDir, String logDir) {
        Xlog.logDir = new File(logDir);
        Xlog.logDir.mkdirs();
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        try {
            out = new BufferedWriter(new FileWriter(new File(Xlog.logDir, "mobula_" + day + ".xlog"), true));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Appends one line: time, the letter of Android's log level (V D I W E), tag and message. */
    public synchronized void appendLog(int level, String tag, String message) {
        if (out != null) {
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            try {
                out.write(time + " " + "VVVDIWE".charAt(Math.min(level, 6)) + "/" + tag + ": " + message + "\n");
            } catch (IOException ignored) {
            }
        }
    }

    public synchronized void appenderFlush() {
        if (out != null) {
            try {
                out.flush();
            } catch (IOException ignored) {
            }
        }
    }

    public synchronized void appenderClose() {
        appenderFlush();
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignored) {
            }
            out = null;
        }
    }

    /**
     * Does nothing here; xlog frees the named instance.
     */
    public void releaseXlogInstance(String name) {
    }
}
