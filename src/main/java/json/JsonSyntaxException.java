package json;

/**
 * Each constructor passes its arguments unchanged to Gson's JsonParseException.
 */
public final class JsonSyntaxException extends com.google.gson.JsonParseException {

    public JsonSyntaxException(String message) {
            super(message);
        }

        public JsonSyntaxException(String message, Throwable cause) {
            super(message, cause);
        }

        public JsonSyntaxException(Throwable cause) {
            super(cause);
        }
}
