/*
 * Watches login LiveData for LoginFragment: variant 0 leaves the screen once the logged-in flag
 * turns true, and any other variant reacts to the login Resource. Status 4 resets the progress
 * view, unlocks the inputs, shows a snackbar chosen from the error code and logs the error. Status
 * 3 sets LOGIN_SUCCESSFUL in the saved state and starts observing the user with a SharedCallback.
 * Other statuses, such as the 2 posted by the login click, change nothing here.
 */
package app.callbacks;

import ai.brivovia.mobula.R;
import ai.brivovia.mobula.ui.destination.LoginFragment;

import android.view.View;

import androidx.lifecycle.Observer;

import com.google.android.material.snackbar.Snackbar;

import navigation.NavigationHelper;
import util.Resource;
import app.network.TimeoutException;
import logging.Logger;

public final class LoginStateObserver implements Observer {
    // 0 observes the logged-in flag, any other value observes the login result
    public final int variant;
    public final LoginFragment fragment;

    @Override
    public final void onChanged(final Object o) {
        switch (this.variant) {
            case 0:
                final Boolean b = (Boolean) o;
                if (b) {
                    // Popping the back stack returns to the screen below login; a false value is
                    // ignored.
                    NavigationHelper.findNavController(fragment).popBackStack();
                    return;
                }
                return;
            default:
                final Resource resource = (Resource) o;
                final int state = resource.status;
                if (state == 4) {
                    fragment.binding.loginProgress.reset();
                    fragment.binding.etLoginPhone.setEnabled(true);
                    fragment.binding.etLoginPasswd.setEnabled(true);
                    // Code 1000 with a TimeoutException gives login_fail, ": ", server_timeout, ".
                    // " and server_check_and_retry; code 1000 with any other error uses
                    // server_network_error in place of server_timeout.
                    if (resource.code == 1000) {
                        View view;
                        StringBuilder sb;
                        int n;
                        if (resource.error instanceof TimeoutException) {
                            // android.R.id.content, the activity's root content view, is the
                            // snackbar anchor.
                            view = fragment.requireActivity().findViewById(android.R.id.content);
                            sb = new StringBuilder();
                            sb.append(fragment.getString(R.string.login_fail));
                            sb.append(": ");
                            n = R.string.server_timeout;
                        } else {
                            view = fragment.requireActivity().findViewById(android.R.id.content);
                            sb = new StringBuilder();
                            sb.append(fragment.getString(R.string.login_fail));
                            sb.append(": ");
                            n = R.string.server_network_error;
                        }
                        sb.append(fragment.getString(n));
                        sb.append(". ");
                        sb.append(fragment.getString(R.string.server_check_and_retry));
                        Snackbar.make(view, sb.toString(), Snackbar.LENGTH_SHORT).show();
                    } else {
                        View view2;
                        StringBuilder sb2;
                        int n2;
                        // Code -1005 maps to the wrong username or password message, and every
                        // other code falls back to server_retry; neither branch adds the
                        // check-and-retry sentence.
                        if (resource.code == -1005) {
                            view2 = fragment.requireActivity().findViewById(android.R.id.content);
                            sb2 = new StringBuilder();
                            sb2.append(fragment.getString(R.string.login_fail));
                            sb2.append(": ");
                            n2 = R.string.login_wrong_username_or_passwd;
                        } else {
                            view2 = fragment.requireActivity().findViewById(android.R.id.content);
                            sb2 = new StringBuilder();
                            sb2.append(fragment.getString(R.string.login_fail));
                            sb2.append(": ");
                            n2 = R.string.server_retry;
                        }
                        sb2.append(fragment.getString(n2));
                        Snackbar.make(view2, sb2.toString(), Snackbar.LENGTH_SHORT).show();
                    }
                    // Every status-4 result is logged after its snackbar, with the error attached.
                    Logger.error("LoginFragment", "Login error: " + resource, resource.error);
                    return;
                }
                if (state == 3) {
                    fragment.binding.loginProgress.reset();
                    // The flag is stored before the user is observed, so it is already set when
                    // this callback returns.
                    fragment.savedStateHandle.set("LOGIN_SUCCESSFUL", true);
                    // Observing with the view lifecycle owner ties the observer to the fragment's
                    // view; SharedCallback receives this login Resource with variant 1.
                    fragment.viewModel.getUser().observe(fragment.getViewLifecycleOwner(), new SharedCallback(fragment, resource, 1));
                }
                return;
        }
    }

    public LoginStateObserver(LoginFragment fragment, int variant) {
        this.variant = variant;
        this.fragment = fragment;
    }
}
