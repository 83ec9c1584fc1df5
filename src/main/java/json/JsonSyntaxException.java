package json;

/**
 * Each constructor passes its arguments unchanged to g2.c_2.
 */
public final class JsonSyntaxException extends g2.c_2 {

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
