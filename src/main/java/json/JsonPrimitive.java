/*
 * JSON scalar wrapping a Boolean, Number or String in value. Equality groups values by kind: Byte,
 * Short, Integer, Long and BigInteger compare by long value, other numbers compare by double
 * value, and anything else uses value.equals. A String holding digits such as "5" never equals the
 * number 5.
 */
package json;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Objects;

public final class JsonPrimitive extends JsonElement {

    public final Serializable value;

    /**
     * Each constructor rejects null with NullPointerException, so value always holds a Boolean,
     * Number or String.
     */
    public JsonPrimitive(Boolean bool) {
        Objects.requireNonNull(bool);
        this.value = bool;
    }

    /**
     * A non-Boolean value goes through its string form: the String "TRUE" gives true, while the
     * number 1 becomes "1" and gives false.
     */
    public final boolean getAsBoolean() {
        return value instanceof Boolean
                ? (Boolean) value
                : Boolean.parseBoolean(getAsString());
    }

    public final String getAsString() {
        return value instanceof Number
                ? getAsNumber().toString()
                : value instanceof Boolean
                ?((Boolean) value).toString()
                :(String) value;
    }

    public JsonPrimitive(Number number) {
        Objects.requireNonNull(number);
        this.value = number;
    }

    public JsonPrimitive(String string) {
        Objects.requireNonNull(string);
        this.value = string;
    }


    public static boolean isIntegral(JsonPrimitive primitive) {
        if (primitive.value instanceof Number) {
            Number number = (Number) primitive.value;
            return number instanceof BigInteger
                    || number instanceof Long || number instanceof Integer
                    || number instanceof Short || number instanceof Byte;
        }
        return false;
    }

    /**
     * A String value is wrapped in Gson's LazilyParsedNumber, so text that is not a number fails
     * only when a numeric method is called on the result.
     */
    public final Number getAsNumber() {
        if (value instanceof String) {
            return new com.google.gson.internal.LazilyParsedNumber((String) value);
        }
        return (Number) value;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final JsonPrimitive other = (JsonPrimitive) obj;
        if (value == null) {
            return other.value == null;
        }
        // Integer 3 and Long 3L both pass isIntegral and compare equal as longs; Float 0.5 and
        // Double 0.5 fall through to the double comparison below.
        if (isIntegral(this) && isIntegral(other)) {
            return getAsNumber().longValue() == other.getAsNumber().longValue();
        }
        if (value instanceof Number && other.value instanceof Number) {
            final double a = getAsNumber().doubleValue();
            // Java standard types other than double return true for two NaN. So, need
            // special handling for double.
            final double b = other.getAsNumber().doubleValue();
            return a == b || (Double.isNaN(a) && Double.isNaN(b));
        }
        return value.equals(other.value);
    }

    @Override
    public final int hashCode() {
        if (value == null) {
            return 31;
        }
        if (isIntegral(this)) {
            final long value = getAsNumber().longValue();
            // Folds the long's high half into its low half: Long 5 hashes to 5, and Long -1 gives
            // 0xFFFFFFFF00000000, whose low 32 bits make 0.
            return (int) (value ^ (value >>> 32));
        }
        if (value instanceof Number) {
            final long value = Double.doubleToLongBits(getAsNumber().doubleValue());
            return (int) (value ^ (value >>> 32));
        }
        return value.hashCode();
    }
}
