package c4;

import java.util.LinkedHashMap;

/** Gson's LinkedTreeMap (final in Gson): a map that keeps insertion order. */
public class q_2<K, V> extends LinkedHashMap<K, V> {
}
