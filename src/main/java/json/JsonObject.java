/*
 * JSON object node keeping its members in Gson's LinkedTreeMap; equality and hash come from the
 * map, so two objects with the same name-value pairs are equal.
 */
package json;

import com.google.gson.internal.LinkedTreeMap;

public final class JsonObject extends JsonElement {
    public final LinkedTreeMap<String, JsonElement> members = new LinkedTreeMap<>();

    @Override
    public final boolean equals(Object o) {
        return o == this
                || o instanceof JsonObject && ((JsonObject) o).members.equals(members);
    }

    @Override
    public final int hashCode() {
        return members.hashCode();
    }
}
