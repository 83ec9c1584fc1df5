package collection;

import androidx.collection.ArrayMap;

/** androidx.collection ArrayMap under the name the copied code uses. */
public class ArrayBackedMap<K, V> extends ArrayMap<K, V> {
}
