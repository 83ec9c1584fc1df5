/*
 * Handles the submit and deregister buttons of RegisterFragment, picking one of four actions by
 * variant. Register and reset lock the username, password and code inputs and post a Resource with
 * status 2 to the matching view-model LiveData. They then send the formatted username, encoded
 * password and code through ApiClient.request. Change password needs the session token from
 * AuthService and posts an error at once when there is none. Deregister only opens a confirmation
 * dialog whose OK button hands off to ExitDialogClickListener.
 */
package app.callbacks;

import ai.brivovia.mobula.R;
import ai.brivovia.mobula.ui.destination.RegisterFragment;

import android.app.Application;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.util.Map;

import app.auth.AuthService;
import app.auth.RegisterRequestCallback;
import util.ApiClient;
import util.Resource;
import app.transcription.ExitDialogClickListener;
import logging.Logger;
import viewmodel.AuthViewModel;
import app.viewmodel.ChangePasswordCallback;
import app.viewmodel.RegisterCallback;
import app.viewmodel.ResetPasswordCallback;

public final class RegisterClickListener implements View.OnClickListener {
    // 0 registers, 1 changes the password, 2 resets the password, any other value asks to deregister
    public final int variant;
    public final RegisterFragment fragment;

    @Override
    public final void onClick(final View view) {
        switch (this.variant) {
            case 0: {
                // The code input is locked as well, since its text is sent in the request.
                fragment.binding.usernameInput.setEnabled(false);
                fragment.binding.passwordInput.setEnabled(false);
                fragment.binding.codeInput.setEnabled(false);
                final String username = Logger.formatUsername(fragment.binding.usernameInput.getText().toString());
                final String password = Logger.encodePassword(fragment.binding.passwordInput.getText().toString());
                final String code = fragment.binding.codeInput.getText().toString();
                fragment.binding.submitProgress.showText(null);
                final AuthViewModel viewModel = fragment.viewModel;
                // registerResult gets status 2 before the request goes out; unlike login, the
                // progress view is shown just above, before this value is posted.
                final Resource loading = new Resource<>();
                loading.status = 2;
                viewModel.registerResult.setValue(loading);
                final AuthService authService = viewModel.authService;
                final RegisterCallback callback = new RegisterCallback(viewModel);
                final Application application = authService.application;
                // Registration wraps RegisterCallback in a RegisterRequestCallback with the auth
                // service, while change and reset pass their view-model callback to ApiClient
                // directly.
                final RegisterRequestCallback requestCallback = new RegisterRequestCallback(authService, callback);
                final Map<String, Object> params = ApiClient.createParams(null);
                params.put("name", username);
                params.put("pwd", password);
                // The formatted username is sent as both name and phone, so the two always carry
                // the same value.
                params.put("phone", username);
                params.put("code", code);
                ApiClient.request(application, 2, params, requestCallback);
                return;
            }
            case 1: {
                // Only the old and new passwords are sent; the username input is locked but its
                // text is not read in this branch.
                fragment.binding.usernameInput.setEnabled(false);
                fragment.binding.oldPasswordInput.setEnabled(false);
                fragment.binding.passwordInput.setEnabled(false);
                final String oldPassword = Logger.encodePassword(fragment.binding.oldPasswordInput.getText().toString());
                final String newPassword = Logger.encodePassword(fragment.binding.passwordInput.getText().toString());
                fragment.binding.submitProgress.showText(null);
                final AuthViewModel viewModel = fragment.viewModel;
                final Resource loading = new Resource<>();
                loading.status = 2;
                viewModel.changePasswordResult.setValue(loading);
                final AuthService authService = viewModel.authService;
                final ChangePasswordCallback callback = new ChangePasswordCallback(viewModel);
                // With no token, no request is made: changePasswordResult gets a Resource with
                // error code 1002 and a null error, and StatusNames.afterErrorSet is then called
                // on that LiveData.
                final String token = authService.getToken();
                if (token != null) {
                    final Application application = authService.application;
                    final Map<String, Object> params = ApiClient.createParams(token);
                    params.put("pwd", oldPassword);
                    params.put("npwd", newPassword);
                    // The token reaches the params through createParams; request 15 carries the
                    // old password as pwd and the new one as npwd, both encoded as at login.
                    ApiClient.request(application, 15, params, callback);
                } else {
                    final Resource<Void> failure = new Resource<>();
                    failure.setError(1002, null);
                    viewModel.changePasswordResult.setValue(failure);
                    ai.brivovia.offline.asr.StatusNames.afterErrorSet(viewModel.changePasswordResult);
                }
                return;
            }
            case 2: {
                fragment.binding.usernameInput.setEnabled(false);
                fragment.binding.passwordInput.setEnabled(false);
                fragment.binding.codeInput.setEnabled(false);
                // Reset sends the same four fields as registration, but as request 13, and it
                // reports through resetPasswordResult.
                final String username = Logger.formatUsername(fragment.binding.usernameInput.getText().toString());
                final String password = Logger.encodePassword(fragment.binding.passwordInput.getText().toString());
                final String code = fragment.binding.codeInput.getText().toString();
                fragment.binding.submitProgress.showText(null);
                final AuthViewModel viewModel = fragment.viewModel;
                final Resource loading = new Resource<>();
                loading.status = 2;
                viewModel.resetPasswordResult.setValue(loading);
                final AuthService authService = viewModel.authService;
                final ResetPasswordCallback callback = new ResetPasswordCallback(viewModel);
                final Application application = authService.application;
                final Map<String, Object> params = ApiClient.createParams(null);
                params.put("name", username);
                params.put("pwd", password);
                params.put("phone", username);
                params.put("code", code);
                ApiClient.request(application, 13, params, callback);
                return;
            }
            default: {
                final AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireActivity());
                builder.setTitle(R.string.register_deregister_dialog_title);
                builder.setMessage(R.string.register_deregister_dialog_msg);
                builder.setIcon(R.drawable.ic_baseline_warning_24);
                // Only the positive button acts, through ExitDialogClickListener with variant 2;
                // cancel uses the shared do-nothing handler, so the dialog just closes.
                builder.setPositiveButton(R.string.ok, new ExitDialogClickListener(fragment, 2));
                builder.setNegativeButton(R.string.cancel, DialogDismissListener.DEREGISTER_CANCEL);
                builder.create().show();
                return;
            }
        }
    }

    public RegisterClickListener(RegisterFragment fragment, int variant) {
        this.variant = variant;
        this.fragment = fragment;
    }
}
