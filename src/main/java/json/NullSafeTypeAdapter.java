package json;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/** Wraps another adapter so that JSON nulls are read and written as Java nulls. */
public final class NullSafeTypeAdapter extends TypeAdapter<Object> {
    /**
     * Raw type. The delegate only ever sees non-null values, in both directions.
     */
    public final TypeAdapter delegate;

    public NullSafeTypeAdapter(TypeAdapter delegate) {
        this.delegate = delegate;
    }

    @Override
    public final Object read(JsonReader t) throws IOException {
        // When peek() reports NULL, nextNull() consumes that token and null comes back without the delegate.
        if (t.peek() == JsonToken.NULL) {
            t.nextNull();
            return null;
        }
        // Any other token goes to the delegate, which must consume exactly one value.
        return delegate.read(t);
    }

    @Override
    public final void write(JsonWriter writer, Object value) throws IOException {
        // The delegate is never handed a null value.
        if (value == null) {
            writer.nullValue();
        } else {
            delegate.write(writer, value);
        }
    }
}
