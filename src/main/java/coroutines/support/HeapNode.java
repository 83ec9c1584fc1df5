/*
 * Lets a Heap record in each node its owning heap and array index.
 */
package coroutines.support;

public interface HeapNode {
    void setIndex(int index);

    Heap<?> getHeap();

    int getIndex();

    void setHeap(Heap<?> heap);
}
