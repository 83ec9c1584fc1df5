/*
 * Connects the platform's unhandled-key listener to a callback. The view and key event are
 * dropped, and the callback's boolean is returned as whether the event was consumed.
 */
package app.view;

import android.view.KeyEvent;
import android.view.View;

public final class UnhandledKeyListener implements View.OnUnhandledKeyEventListener {
    public final ViewSupport.UnhandledKeyCallback callback;

    public UnhandledKeyListener(ViewSupport.UnhandledKeyCallback callback) {
        this.callback = callback;
    }

    @Override
    public final boolean onUnhandledKeyEvent(View v, KeyEvent event) {
        return callback.handleUnhandledKey();
    }
}
