package json;

/**
 * Exception with three constructor forms, each passing its arguments unchanged to Gson's JsonParseException.
 */
public final class JsonIOException extends com.google.gson.JsonParseException {
    /**
     * Creates an exception with the specified details message.
     *
     * @param message the details message
     */
    public JsonIOException(String message) {
        super(message);
    }

    /**
     * Creates an exception with the specified details message and cause.
     *
     * @param message the details message
     * @param cause   the cause
     */
    public JsonIOException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Creates an exception with the specified cause.
     *
     * @param cause the cause
     */
    public JsonIOException(Throwable cause) {
        // The message comes from the cause as Throwable builds it: the cause's toString, or null
        // when there is no cause.
        super(cause);
    }
}
