package collection;

import androidx.collection.LongSparseArray;

/** androidx.collection LongSparseArray under the name the copied code uses. */
public class LongKeyMap<E> extends LongSparseArray<E> {
}
