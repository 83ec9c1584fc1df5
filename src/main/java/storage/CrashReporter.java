package storage;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;

/**
 * Crash capture: writes each uncaught exception's stack trace to a file in the crash log folder and
 * hands it on to the handler that was installed before; at start it hands the reports that earlier
 * runs left behind to its callback.
 */
public final class CrashReporter implements Thread.UncaughtExceptionHandler {

    /** Receives the paths of the crash reports found at start. */
    public interface Callback {
        void onSavedReports(String[] paths);
    }

    public final File dir;
    public final Thread.UncaughtExceptionHandler previous;

    public CrashReporter(String dirPath, Callback callback) {
        dir = new File(dirPath);
        // Only ".log" files count. list gives null when the folder is missing, so the callback is
        // not called then.
        String[] names = dir.list((d, name) -> name.endsWith(".log"));
        if (names != null && names.length > 0) {
            // Names are start times in milliseconds, so the text sort matches time order while
            // they have the same number of digits.
            Arrays.sort(names);
            String[] paths = new String[names.length];
            for (int i = 0; i < names.length; i++) {
                paths[i] = new File(dir, names[i]).getPath();
            }
            // Runs on the calling thread, before this handler is installed.
            callback.onSavedReports(paths);
        }
        // The earlier handler is saved before it is replaced, so every crash still reaches it.
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        dir.mkdirs();
        // Named after the crash time in milliseconds, which is the order the sort at start relies
        // on.
        File file = new File(dir, System.currentTimeMillis() + ".log");
        try (PrintWriter out = new PrintWriter(new FileWriter(file))) {
            out.println("Thread: " + thread.getName());
            throwable.printStackTrace(out);
        } catch (IOException ignored) {
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
