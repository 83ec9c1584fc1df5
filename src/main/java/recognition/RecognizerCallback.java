package recognition;

/**
 * Told by the recognizer when a run has ended.
 */
public interface RecognizerCallback {
    /**
     * Same shape as AsrSession.Listener; SessionCallback passes both values on unchanged.
     */
    void onComplete(int audioMs, int elapsedMs);
}
