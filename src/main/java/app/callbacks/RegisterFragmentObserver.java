/*
 * Turns the outcomes of the register screen's requests into UI updates on a RegisterFragment.
 * Those requests are sending a verification code, changing a password, resetting a password and
 * deregistering, and one branch also fills the username from a user profile. A single class serves
 * all of them, and the constructor's caseIndex fixes which branch onChanged runs. Each LiveData
 * must therefore be observed by an instance built with the matching index. Request branches unlock
 * input fields, then choose a Snackbar message from the result code or fall back to ErrorHandler,
 * and log failures.
 */
package app.callbacks;

import ai.brivovia.mobula.R;
import ai.brivovia.mobula.ui.destination.RegisterFragment;

import com.google.android.material.snackbar.Snackbar;

import java.util.Objects;

/**
 * Handles RegisterFragment results; caseIndex selects which result this instance handles.
 */
public final class RegisterFragmentObserver implements androidx.lifecycle.Observer, viewmodel.AuthViewModel.ResultCallback {
    public final RegisterFragment fragment;
    /**
     * 0 is send code, 1 is change password, 2 is reset password and 3 is the user profile. Any
     * other value is deregister.
     */
    public final int caseIndex;

    public RegisterFragmentObserver(ai.brivovia.mobula.ui.destination.RegisterFragment fragment, int caseIndex) {
        this.caseIndex = caseIndex;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object result) {
        switch (caseIndex) {
            case 0:
                // The cast assumes the observed LiveData emits Resource values. Pairing this index
                // with a different source throws ClassCastException.
                util.Resource<Void> requestResult = (util.Resource<Void>) result;
                Objects.requireNonNull(fragment);
                // Status 4 marks a failed request, 3 a successful one
                if (requestResult.status == 4) {
                    // The send button is re-enabled only on failure, so the user can request a
                    // code again. On success it is left as it is while the countdown starts.
                    fragment.binding.sendCodeButton.setEnabled(true);
                    // Known codes append a specific reason after the generic send-failure text.
                    // For example, -1012 gives "<fail text>: <user exists text>", and -1011 shows
                    // the failure text alone. Any other code goes to ErrorHandler, with the same
                    // failure string as the fallback message.
                    if (requestResult.code == -1013) {
                        Snackbar.make(fragment.requireActivity().findViewById(android.R.id.content), fragment.getString(R.string.register_verification_code_fail) + ": " + fragment.getString(R.string.register_user_not_exist), Snackbar.LENGTH_SHORT).show();
                    } else if (requestResult.code == -1012) {
                        Snackbar.make(fragment.requireActivity().findViewById(android.R.id.content), fragment.getString(R.string.register_verification_code_fail) + ": " + fragment.getString(R.string.register_user_exist), Snackbar.LENGTH_SHORT).show();
                    } else if (requestResult.code == -1011) {
                        Snackbar.make(fragment.requireActivity().findViewById(android.R.id.content), fragment.getString(R.string.register_verification_code_fail), Snackbar.LENGTH_SHORT).show();
                    } else {
                        errors.ErrorHandler.showError(fragment.requireContext(),
                                fragment.requireActivity().findViewById(android.R.id.content),
                                requestResult, R.string.register_verification_code_fail);
                    }

                    logging.Logger.error("RegisterFragment", "Send verification code error: " + requestResult, requestResult.error);
                } else if (requestResult.status == 3) {
                    Snackbar.make(fragment.requireActivity().findViewById(android.R.id.content), fragment.getString(R.string.register_verification_code_success), Snackbar.LENGTH_SHORT).show();
                    fragment.countingDown = true;
                    fragment.countDownTimer.start();
                }
                break;

            case 1:
                util.Resource<Void> requestResult1 = (util.Resource<Void>) result;
                // Status 2 is the in-progress value, as SettingsClickListener sets it. Until the
                // request settles, the UI is left locked.
                if (requestResult1.status == 2) {
                    break;
                }
                // Every settled result, success or failure, hides the progress bar and unlocks the
                // three fields, so a failed attempt can be retried.
                fragment.binding.progressBar.hide();
                fragment.binding.usernameInput.setEnabled(true);
                fragment.binding.oldPasswordInput.setEnabled(true);
                fragment.binding.newPasswordInput.setEnabled(true);
                if (requestResult1.status == 4) {
                    // Only -1005 gets a specific wrong-password reason. Every other failure code
                    // is passed to ErrorHandler.
                    if (requestResult1.code == -1005) {
                        Snackbar.make(fragment.requireActivity().findViewById(android.R.id.content), fragment.getString(R.string.register_fail_change_passwd) + ": " + fragment.getString(R.string.register_passwd_wrong), Snackbar.LENGTH_SHORT).show();
                    } else {
                        errors.ErrorHandler.showError(fragment.requireContext(),
                                fragment.requireActivity().findViewById(android.R.id.content),
                                requestResult1, R.string.register_fail_change_passwd);
                    }
                    logging.Logger.error("RegisterFragment", "Change passwd error: " + requestResult1, requestResult1.error);
                } else if (requestResult1.status == 3) {
                    fragment.showResultAndNavigate(R.string.register_success_change_passwd, false);
                }
                break;

            case 2:
                util.Resource<Void> requestResult2 = (util.Resource<Void>) result;
                if (requestResult2.status == 2) {
                    break;
                }
                // Unlike case 1, this unlocks the verification-code field instead of the
                // old-password field.
                fragment.binding.progressBar.hide();
                fragment.binding.usernameInput.setEnabled(true);
                fragment.binding.newPasswordInput.setEnabled(true);
                fragment.binding.verificationCodeInput.setEnabled(true);
                if (requestResult2.status == 4) {
                    // -1013 and -1010 get specific reasons after the reset-failure text. All other
                    // codes fall back to ErrorHandler.
                    if (requestResult2.code == -1013) {
                        Snackbar.make(fragment.requireActivity().findViewById(android.R.id.content), fragment.getString(R.string.register_fail_reset_passwd) + ": " + fragment.getString(R.string.register_user_not_exist), Snackbar.LENGTH_SHORT).show();
                    } else if (requestResult2.code == -1010) {
                        Snackbar.make(fragment.requireActivity().findViewById(android.R.id.content), fragment.getString(R.string.register_fail_reset_passwd) + ": " + fragment.getString(R.string.register_verification_code_wrong), Snackbar.LENGTH_SHORT).show();
                    } else {
                        errors.ErrorHandler.showError(fragment.requireContext(),
                                fragment.requireActivity().findViewById(android.R.id.content),
                                requestResult2, R.string.register_fail_reset_passwd);
                    }

                    logging.Logger.error("RegisterFragment", "Reset passwd error: " + requestResult2, requestResult2.error);
                } else if (requestResult2.status == 3) {
                    fragment.showResultAndNavigate(R.string.register_success_reset_passwd, false);
                }
                break;

            case 3:
                // A null profile is accepted and leaves the username field untouched. Otherwise
                // the field is filled with the profile's phone value.
                user.UserProfile user = (user.UserProfile) result;
                Objects.requireNonNull(fragment);
                if (user != null) {
                    fragment.binding.usernameInput.setText(user.phone);
                }
                break;

            default:
                // Unlike the other request branches, this one has no early return for in-progress
                // status. Both inputs are re-enabled on every emission, but the progress bar is
                // hidden only on failure.
                util.Resource<Void> requestResult3 = (util.Resource<Void>) result;
                fragment.binding.oldPasswordInput.setEnabled(true);
                fragment.binding.verificationCodeInput.setEnabled(true);
                if (requestResult3.status == 4) {
                    fragment.binding.progressBar.hide();
                    // Three codes get specific reasons after the deregister-failure text: -1013,
                    // -1010 and -1005. Any other code goes to ErrorHandler.
                    if (requestResult3.code == -1013) {
                        Snackbar.make(fragment.requireActivity().findViewById(android.R.id.content), fragment.getString(R.string.register_fail_deregister) + ": " + fragment.getString(R.string.register_user_not_exist), Snackbar.LENGTH_SHORT).show();
                    } else if (requestResult3.code == -1010) {
                        Snackbar.make(fragment.requireActivity().findViewById(android.R.id.content), fragment.getString(R.string.register_fail_deregister) + ": " + fragment.getString(R.string.register_verification_code_wrong), Snackbar.LENGTH_SHORT).show();
                    } else if (requestResult3.code == -1005) {
                        Snackbar.make(fragment.requireActivity().findViewById(android.R.id.content), fragment.getString(R.string.register_fail_deregister) + ": " + fragment.getString(R.string.register_passwd_wrong), Snackbar.LENGTH_SHORT).show();
                    } else {
                        errors.ErrorHandler.showError(fragment.requireContext(),
                                fragment.requireActivity().findViewById(android.R.id.content),
                                requestResult3, R.string.register_fail_deregister);
                    }
                    logging.Logger.error("RegisterFragment", "deregister error: " + requestResult3, requestResult3.error);
                } else if (requestResult3.status == 3) {
                    // On success the progress bar is not hidden. It stays up and switches to the
                    // wipe-out-data text.
                    fragment.binding.progressBar.showTextResource(R.string.register_deregister_wipe_out_data);
                }
                break;
        }
    }
}
