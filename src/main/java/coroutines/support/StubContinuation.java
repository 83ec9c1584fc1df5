package coroutines.support;

import l5.a_2;
import y4.d_2;

/**
 * Continuation with no caller frame; c returns null and E always reports true.
 */
public class StubContinuation<T> extends a_2<T> implements d_2 {
    protected StubContinuation() {
        super(null, false);
    }

    @Override
    public final d_2 c() {
        return null;
    }

    @Override
    public void P(Object result) {
        // Passes the result to e_2.G, then always throws, so this never returns normally.
        t3.e_2.G(result);
        throw null;
    }

    @Override
    public void k(Object result) {
        // Always ends by throwing after the u call, so it never completes normally.
        r0.d_2.u(null);
        throw null;
    }

    @Override
    public final boolean E() {
        return true;
    }
}
