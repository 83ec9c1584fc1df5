/*
 * Base type for JSON nodes: getAsJsonPrimitive either casts or throws IllegalStateException, and
 * toString writes the node through Streams.write to a lenient JsonWriter over a StringWriter.
 */
package json;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringWriter;

public abstract class JsonElement {

    public final JsonPrimitive getAsJsonPrimitive() {
        if (!(this instanceof JsonPrimitive)) {
            throw new IllegalStateException("Not a JSON Primitive: " + this);
        }
        return (JsonPrimitive) this;
    }

    @Override
    public final String toString() {
        // A StringWriter raises no IOException of its own, so one reaching here is rethrown as an
        // AssertionError.
        try {
            StringWriter writer = new StringWriter();
            JsonWriter jsonWriter = new JsonWriter(writer);
            jsonWriter.setLenient(true);
            Streams.write(this, jsonWriter);
            return writer.toString();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
