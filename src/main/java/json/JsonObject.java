package json;

public final class JsonObject extends JsonElement {
    public final c4.q_2<String, JsonElement> members = new c4.q_2<>();

    /**
     * Equal when the member maps are equal; hashCode follows the same map.
     */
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
