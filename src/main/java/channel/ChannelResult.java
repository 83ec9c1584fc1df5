package channel;

import java.util.Objects;

/**
 * Failure markers for channel operations: a plain failure, or a failure
 * because the channel was closed (carrying the close cause, which may be null).
 */
public final class ChannelResult<T> {

    /**
     * Shared instance for a plain failure; Closed subclasses Failed, so an instanceof Failed check
     * matches both.
     */
    public static final Failed FAILED = new Failed();

    public static class Failed{
        @Override
        public String toString() {
            return "Failed";
        }
    }

    /**
     * Two Closed values are equal when their causes are equal, including both causes being null.
     */
    public static final class Closed extends Failed {
        public final Throwable cause;

        public Closed(Throwable cause) {
            this.cause = cause;
        }

        @Override
        public final String toString() {
            return "Closed(" + cause + ')';
        }

        @Override
        public final boolean equals(Object other) {
            return other instanceof Closed && Objects.equals(cause, ((Closed) other).cause);
        }

        @Override
        public final int hashCode() {
            // A null cause hashes to 0, keeping hashCode consistent with equals.
            return cause != null ? cause.hashCode() : 0;
        }

    }

}
