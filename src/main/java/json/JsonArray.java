/*
 * JSON array node holding its elements in an ArrayList; two arrays are equal when their lists hold
 * equal elements in the same order, and the hash follows the list.
 */
package json;

import java.util.ArrayList;
import java.util.Iterator;

public final class JsonArray extends JsonElement implements Iterable<JsonElement> {
    public final ArrayList<JsonElement> elements = new ArrayList<>();

    @Override
    public final boolean equals(Object o) {
        return o == this
                || o instanceof JsonArray && ((JsonArray) o).elements.equals(elements);
    }

    @Override
    public final int hashCode() {
        return elements.hashCode();
    }

    @Override
    public final Iterator<JsonElement> iterator() {
        return elements.iterator();
    }
}
