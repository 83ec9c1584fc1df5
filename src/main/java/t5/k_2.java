package t5;

import java.io.IOException;
import java.util.Map;

import json.JsonArray;
import json.JsonElement;
import json.JsonObject;
import json.JsonPrimitive;
import kotlin.jvm.internal.Intrinsics;

/** Kotlin's Intrinsics.checkNotNullParameter and Gson's Streams.write, merged under one name. */
public final class k_2 {

    public static void f(Object value, String paramName) {
        Intrinsics.checkNotNullParameter(value, paramName);
    }

    public static void p(JsonElement element, h4.b writer) throws IOException {
        writer.setLenient(writer.i);
        if (element instanceof JsonPrimitive) {
            Object value = ((JsonPrimitive) element).value;
            if (value instanceof Number) {
                writer.value((Number) value);
            } else if (value instanceof Boolean) {
                writer.value((Boolean) value);
            } else {
                writer.value((String) value);
            }
        } else if (element instanceof JsonArray) {
            writer.beginArray();
            for (JsonElement e : (JsonArray) element) {
                p(e, writer);
            }
            writer.endArray();
        } else if (element instanceof JsonObject) {
            writer.beginObject();
            for (Map.Entry<String, JsonElement> e : ((JsonObject) element).members.entrySet()) {
                writer.name(e.getKey());
                p(e.getValue(), writer);
            }
            writer.endObject();
        } else {
            writer.nullValue();
        }
    }
}
