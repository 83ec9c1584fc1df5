/*
 * Asks the view model for a verification code for the typed username, then disables the send-code
 * button in every mode.
 */
package app.callbacks;

import ai.brivovia.mobula.ui.destination.RegisterFragment;

import android.view.View;

import logging.Logger;

public final class RegisterRoleClickListener implements View.OnClickListener {
    public final RegisterFragment fragment;
    public final int mode;

    @Override
    public final void onClick(final View view) {
        final String username = Logger.formatUsername(fragment.binding.usernameInput.getText().toString());
        // Mode 0 requests type 1 with no extra value, and modes 2 and 3 request types 2 and 3 and
        // pass the username again; any other mode, such as 1, sends nothing but still disables the
        // button.
        if (mode == 0) {
            fragment.viewModel.requestVerificationCode(username, 1, null);
        } else if (mode == 2) {
            fragment.viewModel.requestVerificationCode(username, 2, username);
        } else if (mode == 3) {
            fragment.viewModel.requestVerificationCode(username, 3, username);
        }
        fragment.binding.sendCodeButton.setEnabled(false);
    }

    public RegisterRoleClickListener(RegisterFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }
}
