/*
 * Writes a json element tree to a Gson JsonWriter by recursion. Primitives are written by value
 * type, arrays and objects through their children, and anything else, including null, as JSON
 * null.
 */
package json;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Map;

/** Gson's Streams.write for the project's json elements. */
public final class Streams {

    public static void write(JsonElement element, JsonWriter writer) throws IOException {
        if (element instanceof JsonPrimitive) {
            Object value = ((JsonPrimitive) element).value;
            if (value instanceof Number) {
                writer.value((Number) value);
            } else if (value instanceof Boolean) {
                writer.value((Boolean) value);
            } else {
                // Every value other than a Number or a Boolean is taken to be a String.
                writer.value((String) value);
            }
        } else if (element instanceof JsonArray) {
            writer.beginArray();
            for (JsonElement e : (JsonArray) element) {
                write(e, writer);
            }
            writer.endArray();
        } else if (element instanceof JsonObject) {
            writer.beginObject();
            // Members are written in the iteration order of the members map.
            for (Map.Entry<String, JsonElement> e : ((JsonObject) element).members.entrySet()) {
                writer.name(e.getKey());
                write(e.getValue(), writer);
            }
            writer.endObject();
        } else {
            writer.nullValue();
        }
    }
}
