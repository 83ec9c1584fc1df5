package g2;

import com.google.gson.JsonParseException;

/** Gson's JsonParseException under the name the copied json code uses. */
public class c_2 extends JsonParseException {

    public c_2(String message) {
        super(message);
    }

    public c_2(String message, Throwable cause) {
        super(message, cause);
    }

    public c_2(Throwable cause) {
        super(cause);
    }
}
