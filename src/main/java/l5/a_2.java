package l5;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.AbstractCoroutine;

/**
 * kotlinx AbstractCoroutine under the name the copied coroutine code uses; P, k and E are afterResume, afterCompletion and isScopedCoroutine.
 */
public abstract class a_2<T> extends AbstractCoroutine<T> {
    public a_2(CoroutineContext parentContext, boolean active) {
        super(parentContext, active);
    }

    public void P(Object state) {
        super.afterResume(state);
    }

    public void k(Object state) {
        super.afterCompletion(state);
    }

    public boolean E() {
        return super.isScopedCoroutine();
    }

    @Override
    protected final void afterResume(Object state) {
        P(state);
    }

    @Override
    protected final void afterCompletion(Object state) {
        k(state);
    }

    @Override
    protected final boolean isScopedCoroutine() {
        return E();
    }
}
