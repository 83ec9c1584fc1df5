/*
 * Shows the soft keyboard whenever a view in a project item gains focus, using the context of the
 * host's fragment; losing focus does nothing and leaves the keyboard as it is.
 */
package app.callbacks;

import ai.brivovia.mobula.ui.destination.ProjectItemHandler;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardFocusListener implements View.OnFocusChangeListener {
    public final ProjectItemHandler host;

    public KeyboardFocusListener(ProjectItemHandler host) {
        this.host = host;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            ((InputMethodManager) host.fragment.requireContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE))
                    .toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }
}
