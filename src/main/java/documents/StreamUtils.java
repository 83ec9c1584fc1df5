package documents;

/** Closing cursors and streams whose failure to close changes nothing. */
public final class StreamUtils {

    public static void closeQuietly(AutoCloseable closeable) {
        // A null closeable is a no-op.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception ignored) {
            }
        }
    }
}
