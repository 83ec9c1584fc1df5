package app.network;

import java.io.IOException;

/** A request to the account server that timed out (reported with code 1000). */
public final class TimeoutException extends IOException {
    /**
     * With a non-null cause, Throwable takes the message from cause.toString().
     */
    public TimeoutException(Throwable cause) {
        super(cause);
    }
}
