/*
 * An Executor that queues each task on a Handler, so tasks run on the thread that owns that
 * Handler's Looper.
 */
package app.compat;

import android.os.Handler;

import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public final class MainThreadExecutor implements Executor {

    public final Handler handler;

    public MainThreadExecutor(Handler handler) {
        this.handler = handler;
    }

    @Override
    public final void execute(Runnable runnable) {
        // A null task fails at once with NullPointerException. post returns false when the Looper
        // is quitting, and that is reported as RejectedExecutionException.
        if (!this.handler.post(Objects.requireNonNull(runnable))) {
            throw new RejectedExecutionException(this.handler + " is shutting down");
        }
    }
}
