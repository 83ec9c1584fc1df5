package app.callbacks;

import ai.brivovia.mobula.R;
import ai.brivovia.mobula.ui.destination.RegisterFragment;
import ai.brivovia.mobula.ui.utils.TextProgressbar;

import android.app.Application;
import android.view.View;
import android.widget.EditText;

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

/**
 * Handles the submit and deregister buttons of the register screen, picked by variant.
 */
public final class RegisterClickListener implements View.OnClickListener {
    // 0 registers, 1 changes the password, 2 resets the password, any other value asks to deregister
    public final int variant;
    public final RegisterFragment fragment;

    @Override
    public final void onClick(final View view) {
        switch (this.variant) {
            case 0: {
                final RegisterFragment registerFragment = this.fragment;
                ((EditText) registerFragment.binding.usernameInput).setEnabled(false);
                ((EditText) registerFragment.binding.passwordInput).setEnabled(false);
                ((EditText) registerFragment.binding.codeInput).setEnabled(false);
                // The username is sent as both name and phone, so it has to be a phone number.
                final String username = Logger.formatUsername(((EditText) registerFragment.binding.usernameInput).getText().toString());
                final String password = Logger.encodePassword(((EditText) registerFragment.binding.passwordInput).getText().toString());
                final String code = ((EditText) registerFragment.binding.codeInput).getText().toString();
                ((TextProgressbar) registerFragment.binding.submitProgress).showText(null);
                final AuthViewModel viewModel = registerFragment.viewModel;
                final Resource loading = new Resource<>();
                loading.status = 2;
                // The loading status is posted first so the UI shows progress before the reply.
                viewModel.registerResult.setValue(loading);
                final AuthService authService = viewModel.authService;
                final RegisterCallback callback = new RegisterCallback(viewModel);
                final Application application = authService.application;
                final RegisterRequestCallback requestCallback = new RegisterRequestCallback(authService, callback);
                final Map<String, Object> params = ApiClient.createParams(null);
                params.put("name", username);
                params.put("pwd", password);
                params.put("phone", username);
                params.put("code", code);
                // Request kind 2 registers, 13 resets the password and 15 changes it.
                ApiClient.request(application, 2, params, requestCallback);
                return;
            }
            case 1: {
                final RegisterFragment registerFragment = this.fragment;
                ((EditText) registerFragment.binding.usernameInput).setEnabled(false);
                ((EditText) registerFragment.binding.oldPasswordInput).setEnabled(false);
                ((EditText) registerFragment.binding.passwordInput).setEnabled(false);
                // Only the passwords are read here; the username field is disabled but not sent,
                // since the token identifies the user.
                final String oldPassword = Logger.encodePassword(((EditText) registerFragment.binding.oldPasswordInput).getText().toString());
                final String newPassword = Logger.encodePassword(((EditText) registerFragment.binding.passwordInput).getText().toString());
                ((TextProgressbar) registerFragment.binding.submitProgress).showText(null);
                final AuthViewModel viewModel = registerFragment.viewModel;
                final Resource loading = new Resource<>();
                loading.status = 2;
                viewModel.changePasswordResult.setValue(loading);
                final AuthService authService = viewModel.authService;
                final ChangePasswordCallback callback = new ChangePasswordCallback(viewModel);
                // Changing the password needs a session token; without one it fails at once with
                // code 1002 and no request is sent.
                final String token = authService.getToken();
                if (token != null) {
                    final Application application = authService.application;
                    final Map<String, Object> params = ApiClient.createParams(token);
                    params.put("pwd", oldPassword);
                    params.put("npwd", newPassword);
                    ApiClient.request(application, 15, params, callback);
                } else {
                    final Resource<Void> failure = new Resource<>();
                    failure.setError(1002, null);
                    viewModel.changePasswordResult.setValue(failure);
                    // The result is handed to a helper at once after setting the failure.
                    androidx.activity.result.d_2.q(viewModel.changePasswordResult);
                }
                return;
            }
            case 2: {
                final RegisterFragment registerFragment = this.fragment;
                ((EditText) registerFragment.binding.usernameInput).setEnabled(false);
                ((EditText) registerFragment.binding.passwordInput).setEnabled(false);
                ((EditText) registerFragment.binding.codeInput).setEnabled(false);
                final String username = Logger.formatUsername(((EditText) registerFragment.binding.usernameInput).getText().toString());
                final String password = Logger.encodePassword(((EditText) registerFragment.binding.passwordInput).getText().toString());
                final String code = ((EditText) registerFragment.binding.codeInput).getText().toString();
                ((TextProgressbar) registerFragment.binding.submitProgress).showText(null);
                final AuthViewModel viewModel = registerFragment.viewModel;
                final Resource loading = new Resource<>();
                loading.status = 2;
                viewModel.resetPasswordResult.setValue(loading);
                final AuthService authService = viewModel.authService;
                final ResetPasswordCallback callback = new ResetPasswordCallback(viewModel);
                final Application application = authService.application;
                // Reset sends no token, since it works through a verification code instead of a
                // session.
                final Map<String, Object> params = ApiClient.createParams(null);
                params.put("name", username);
                params.put("pwd", password);
                params.put("phone", username);
                params.put("code", code);
                ApiClient.request(application, 13, params, callback);
                return;
            }
            default: {
                final RegisterFragment registerFragment = this.fragment;
                final AlertDialog.Builder builder = new AlertDialog.Builder(registerFragment.requireActivity());
                builder.setTitle(R.string.register_deregister_dialog_title);
                builder.setMessage(R.string.register_deregister_dialog_msg);
                builder.setIcon(R.drawable.ic_baseline_warning_24);
                // The deregister confirmation forwards to the exit dialog listener with variant 2;
                // cancel does nothing.
                builder.setPositiveButton(R.string.ok, new ExitDialogClickListener(registerFragment, 2));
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
