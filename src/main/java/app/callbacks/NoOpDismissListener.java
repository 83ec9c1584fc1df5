/*
 * Dismiss listener that ignores every dismissal; it holds no state, so one shared instance serves
 * every use.
 */
package app.callbacks;

import android.content.DialogInterface;

public final class NoOpDismissListener implements DialogInterface.OnDismissListener {
    public static final NoOpDismissListener
            INSTANCE = new NoOpDismissListener();

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
