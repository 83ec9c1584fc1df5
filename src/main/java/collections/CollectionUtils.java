/*
 * Pops the last element of a list, throwing NoSuchElementException on an empty list rather than
 * indexing at -1.
 */
package collections;

import java.util.List;
import java.util.NoSuchElementException;

public final class CollectionUtils {

    /** Removes and returns the last element. */
    public static <T> T removeLast(List<T> list) {
        if (list.isEmpty()) {
            throw new NoSuchElementException("List is empty.");
        }
        return list.remove(list.size() - 1);
    }
}
