/*
 * Generic interface whose single method a() returns a JsonElement.
 */
package a4;

import json.JsonElement;

public interface q_2<T> {
    JsonElement a();
}
