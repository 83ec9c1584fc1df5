/*
 * JSON null node: every JsonNull equals every other and all share the class's hash, so new
 * instances behave like INSTANCE.
 */
package json;

public final class JsonNull extends JsonElement {
    @Deprecated
    public JsonNull() {}

    public static final JsonNull INSTANCE = new JsonNull();

    @Override
    public final boolean equals(Object o) {
        return this == o || o instanceof JsonNull;
    }

    @Override
    public final int hashCode() {
        return JsonNull.class.hashCode();
    }
}
