package collection;

import androidx.collection.SimpleArrayMap;

/** androidx.collection SimpleArrayMap under the name the copied code uses. */
public class CompactMap<K, V> extends SimpleArrayMap<K, V> {
}
