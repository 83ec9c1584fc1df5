/*
 * Unchecked wrapper that AppInitializer throws for any failure during creation, with the original
 * failure kept as the cause.
 */
package app.startup;

public class InitializerException extends RuntimeException {
    public InitializerException() {}

    public InitializerException(String message) {
        super(message);
    }

    public InitializerException(String message, Throwable cause) {
        super(message, cause);
    }

    public InitializerException(Throwable cause) {
        super(cause);
    }
}
