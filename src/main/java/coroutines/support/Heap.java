/*
 * Binary min-heap stored in an array, where node i's children sit at 2i+1 and 2i+2 and its parent
 * at (i-1)/2. Each node is told its heap and current index whenever it moves, so removeAt can take
 * out any node by its index. offer appends and sifts up; removeAt fills the gap with the last node
 * and sifts it up or down; poll removes the root under the heap's lock.
 */
package coroutines.support;

import java.util.Arrays;

public class Heap<T extends HeapNode & Comparable<? super T>> {
    public T[] nodes;
    private volatile int _size = 0;

    @SuppressWarnings("unchecked")
    public final void offer(T node) {
        node.setHeap(this);
        HeapNode[] ar = nodes;
        if (ar == null) {
            ar = new HeapNode[4];
            nodes = (T[]) ar;
        } else if (_size >= ar.length) {
            ar = Arrays.copyOf(ar, _size * 2);
            nodes = (T[]) ar;
        }
        int i = _size;
        _size = i + 1;
        ar[i] = node;
        node.setIndex(i);
        siftUp(i);
    }

    public final boolean isEmpty() {
        return _size == 0;
    }

    public final T peek() {
        T[] ar = nodes;
        // The root is the smallest node; after the last removal slot 0 has been set back to null,
        // so an emptied heap returns null here.
        return ar == null ? null : ar[0];
    }

    public final T poll() {
        T node;
        synchronized (this) {
            node = _size > 0 ? removeAt(0) : null;
        }
        return node;
    }

    public final T removeAt(int index) {
        T[] ar = nodes;
        // The node in the old last slot fills the hole, then moves up if it is smaller than its
        // new parent, otherwise down. Example: removing index 0 of three nodes swaps slots 0 and
        // 2, sifts the new root down within size 2, and returns the node now in slot 2.
        _size--;

        if (index < _size) {
            swap(index, _size);
            int pi = (index - 1) / 2;
            if (index > 0 && ar[index].compareTo(ar[pi]) < 0) {
                swap(index, pi);
                siftUp(pi);
            } else {
                // move the swapped-in node down to its place
                int i = index;
                while (true) {
                    int li = i * 2 + 1;
                    if (li >= _size) break;
                    int si = li;
                    // Picks the smaller child, so the parent ends up no greater than either child.
                    if (li + 1 < _size && ar[li + 1].compareTo(ar[li]) < 0) si = li + 1;
                    if (ar[i].compareTo(ar[si]) <= 0) break;
                    swap(i, si);
                    i = si;
                }
            }
        }

        T node = ar[_size];
        // A removed node is detached: it has no heap and index -1.
        node.setHeap(null);
        node.setIndex(-1);
        ar[_size] = null;
        return node;
    }

    public final void siftUp(int index) {
        int i = index;
        while (i > 0) {
            T[] ar = nodes;
            int pi = (i - 1) / 2;
            if (ar[pi].compareTo(ar[i]) <= 0) return;

            swap(i, pi);
            i = pi;
        }
    }

    public final void swap(int i, int j) {
        T[] ar = nodes;
        T ai = ar[j];
        T aj = ar[i];
        ar[i] = ai;
        ar[j] = aj;
        // Writing the indexes back keeps each node's stored index equal to its slot, which
        // removeAt relies on.
        ai.setIndex(i);
        aj.setIndex(j);
    }
}
