/*
 * Updates a SettingsFragment from two sources: the current user profile and the logout result.
 * With caseIndex 0 it shows or hides the account content and attaches or detaches the fragment's
 * logout observer. As a result, logout results are handled only while a profile is present. Any
 * other index handles a logout result.
 */
package app.callbacks;

import ai.brivovia.mobula.R;
import ai.brivovia.mobula.ui.destination.SettingsFragment;

import android.view.View;

import androidx.lifecycle.Observer;

import com.google.android.material.snackbar.Snackbar;

import java.util.Objects;

/**
 * Handles SettingsFragment changes; caseIndex selects which change this instance handles.
 */
public final class SettingsObserver implements Observer {
    public final SettingsFragment fragment;
    public final int caseIndex;

    public SettingsObserver(SettingsFragment fragment, int caseIndex) {
        this.caseIndex = caseIndex;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object result) {
        switch (caseIndex) {
            case 0:
                // LiveData ignores a second observe call with the same observer and owner.
                // Repeated non-null profiles therefore do not stack logout observers.
                if ((user.UserProfile) result != null) {
                    fragment.binding.subtitleText.setVisibility(View.VISIBLE);
                    fragment.binding.contentView.setVisibility(View.VISIBLE);
                    fragment.viewModel.logoutResult.observe(fragment.getViewLifecycleOwner(), fragment.logoutObserver);
                } else {
                    fragment.binding.subtitleText.setVisibility(View.GONE);
                    fragment.binding.contentView.setVisibility(View.GONE);
                    // Detaching means a logout result emitted while no profile is present reaches
                    // no handler here.
                    fragment.viewModel.logoutResult.removeObserver(fragment.logoutObserver);
                }
                break;
            default:
                util.Resource<Void> requestResult = (util.Resource<Void>) result;
                Objects.requireNonNull(fragment);
                // Status 4 marks a failed request, 3 a successful one
                if (requestResult.status == 4) {
                    // Code 1000 keeps the session and explains the failure, telling timeouts apart
                    // from other network errors. Every other failure code clears the session
                    // locally and continues as if the logout succeeded.
                    if (requestResult.code == 1000) {
                        if (requestResult.error instanceof app.network.TimeoutException) {
                            // The message is the logout-failure text, a colon, the timeout text, a
                            // period and the retry hint.
                            Snackbar.make(fragment.requireActivity().findViewById(android.R.id.content), fragment.getString(R.string.settings_logout_fail) + ": " + fragment.getString(R.string.server_timeout) + ". " + fragment.getString(R.string.server_check_and_retry), Snackbar.LENGTH_SHORT).show();
                        } else {
                            Snackbar.make(fragment.requireActivity().findViewById(android.R.id.content), fragment.getString(R.string.settings_logout_fail) + ": " + fragment.getString(R.string.server_network_error) + ". " + fragment.getString(R.string.server_check_and_retry), Snackbar.LENGTH_SHORT).show();
                        }

                        logging.Logger.error("SettingsFragment", "Logout error: " + requestResult, requestResult.error);
                    } else {
                        // A missing account id reaches this branch, because SettingsClickListener
                        // sets code 1002 in that case.
                        logging.Logger.warn("SettingsFragment", "Logout failed, forced logout: " + requestResult, requestResult.error);
                        fragment.viewModel.clearSession();
                        fragment.showLogoutSuccessAndNavigate();
                    }

                    // Runs after both failure paths. The error can be null, as it is for the 1002
                    // result set without a cause.
                    if (requestResult.error != null) {
                        requestResult.error.printStackTrace();
                    }
                } else if (requestResult.status == 3) {
                    fragment.showLogoutSuccessAndNavigate();
                }
                break;
        }
    }
}
