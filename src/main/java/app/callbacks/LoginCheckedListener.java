/*
 * Rechecks whether the login button should be enabled each time a toggle on the login screen
 * changes state.
 */
package app.callbacks;

import ai.brivovia.mobula.ui.destination.LoginFragment;

import android.widget.CompoundButton;

public final class LoginCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final LoginFragment fragment;

    public LoginCheckedListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        // isChecked is not passed on, so the fragment method gets no checked value from here.
        this.fragment.updateLoginButtonState();
    }
}
