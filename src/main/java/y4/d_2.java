package y4;

import kotlin.coroutines.jvm.internal.CoroutineStackFrame;

/**
 * Kotlin's CoroutineStackFrame under the name the copied coroutine code uses; c is getCallerFrame.
 */
public interface d_2 extends CoroutineStackFrame {
    d_2 c();

    @Override
    default CoroutineStackFrame getCallerFrame() {
        return c();
    }

    @Override
    default StackTraceElement getStackTraceElement() {
        return null;
    }
}
