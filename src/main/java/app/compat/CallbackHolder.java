/*
 * Holds a single change listener guarded by the object's own monitor. setListener waits while
 * mUpdating is true and replaces the listener only when it differs, then calls onChanged on the
 * new one if mNotify is set.
 */
package app.compat;

public final class CallbackHolder {
    public Listener mListener;
    public boolean mNotify;
    public boolean mUpdating;

    public interface Listener {
        void onChanged();
    }

    public final void setListener(Listener listener) {
        synchronized (this) {
            // The loop rechecks the flag after every wakeup, and an interrupt is swallowed so the
            // wait resumes; the call returns only once mUpdating reads false.
            while (this.mUpdating) {
                try {
                    wait();
                } catch (InterruptedException ignored) {
                }
            }
            if (this.mListener == listener) {
                return;
            }
            this.mListener = listener;
            // Storing null, or storing while mNotify is false, just keeps the value without any
            // callback.
            if (!this.mNotify || listener == null) {
                return;
            }
        }
        // the listener is called outside the lock
        listener.onChanged();
    }
}
