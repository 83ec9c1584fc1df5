package util;

/**
 * Time text of the transcription screen (m:ss).
 */
public final class TimeFormat {
    /**
     * Shows tenths by default: 75300 ms gives "1:15.3".
     */
    public static String formatTime(int ms) {
        return formatTime(ms, true);
    }

    // Unknown times (negative) show as "--:--"; withMillis adds tenths of a second.
    public static String formatTime(int ms, boolean withMillis) {
        if (ms < 0) {
            return "--:--";
        }
        int seconds = ms / 1000;
        // Minutes are not wrapped into hours: 3600000 ms gives "60:00".
        String text = String.format(java.util.Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60);
        return withMillis ? text + "." + (ms % 1000) / 100 : text;
    }
}
