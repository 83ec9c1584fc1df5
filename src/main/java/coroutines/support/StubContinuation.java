package coroutines.support;

import kotlin.ResultKt;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.CoroutineStackFrame;
import kotlinx.coroutines.AbstractCoroutine;

/**
 * Continuation with no caller frame; getCallerFrame returns null and isScopedCoroutine always reports true.
 */
public class StubContinuation<T> extends AbstractCoroutine<T> implements CoroutineStackFrame {
    protected StubContinuation() {
        super(null, false);
    }

    @Override
    public final CoroutineStackFrame getCallerFrame() {
        return null;
    }

    @Override
    public final StackTraceElement getStackTraceElement() {
        return null;
    }

    @Override
    protected void afterResume(Object result) {
        // Passes the result to ResultKt.throwOnFailure, then always throws, so this never returns normally.
        ResultKt.throwOnFailure(result);
        throw null;
    }

    @Override
    protected void afterCompletion(Object result) {
        // Always ends by throwing after the intercepted call, so it never completes normally.
        IntrinsicsKt.intercepted(null);
        throw null;
    }

    @Override
    protected final boolean isScopedCoroutine() {
        return true;
    }
}
