/*
 * Passes each check change on a register-screen toggle to RegisterFragment.updateSubmitState,
 * along with the mode fixed when the listener was built.
 */
package app.callbacks;

import ai.brivovia.mobula.ui.destination.RegisterFragment;

import android.widget.CompoundButton;

public final class RegisterCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final RegisterFragment fragment;
    public final int mode;

    public RegisterCheckedListener(RegisterFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        // isChecked is not passed on; only the stored mode reaches the fragment.
        fragment.updateSubmitState(mode);
    }
}
