package json;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

/**
 * Single method readNumber() takes a JsonReader and returns a Number.
 */
public interface ToNumberStrategy {
    Number readNumber(JsonReader jsonReader) throws IOException;
}
