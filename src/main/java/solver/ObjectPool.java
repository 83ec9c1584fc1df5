package solver;

import androidx.core.util.Pools;

/** androidx.core Pools.SimplePool; kind 0 stood for constraintlayout-core's pool, 1 for androidx.core's. */
public class ObjectPool<T> extends Pools.SimplePool<T> {
    public final int kind;

    public ObjectPool(int maxPoolSize, int kind) {
        // SimplePool rejects a maxPoolSize of zero or less.
        super(maxPoolSize);
        this.kind = kind;
    }
}
