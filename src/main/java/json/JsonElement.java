package json;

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
        try {
            StringWriter writer = new StringWriter();
            h4.b jsonWriter = new h4.b(writer);
            jsonWriter.i = true;
            t5.k_2.p(this, jsonWriter);
            return writer.toString();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
