package channel;

import java.util.NoSuchElementException;

/**
 * Thrown when receiving from a channel that was closed.
 */
public final class ClosedReceiveException extends NoSuchElementException {
    /**
     * Extends NoSuchElementException, so callers catching that type also catch a receive on a
     * closed channel.
     */
    public ClosedReceiveException() {
        super("Channel was closed");
    }
}
