/*
 * Handles clicks on the login screen: variant 0 sends the entered phone and password to the
 * server, and the other variants open the register page with a target argument. For login, the
 * fragment's inputs are locked, the view model's loginResult gets a Resource with status 2, and
 * ApiClient.request is given a LoginRequestCallback that wraps the auth service and a
 * LoginCallback for the view model. LoginStateObserver later reacts to loginResult and unlocks the
 * inputs.
 */
package app.callbacks;

import ai.brivovia.mobula.R;
import ai.brivovia.mobula.ui.destination.LoginFragment;

import android.app.Application;
import android.os.Bundle;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import app.auth.AuthService;
import app.auth.LoginRequestCallback;
import util.ApiClient;
import navigation.NavigationHelper;
import util.Resource;
import navigation.NavigationController;
import logging.Logger;
import viewmodel.AuthViewModel;
import app.viewmodel.LoginCallback;

public final class LoginClickListener implements View.OnClickListener {
    // 0 logs in, 1 opens the register page with target 0, any other value with target 2
    public final int variant;
    public final LoginFragment fragment;

    @Override
    public final void onClick(final View view) {
        switch (this.variant) {
            case 0: {
                // Inputs are locked so the sent values can't change mid-request;
                // LoginStateObserver re-enables them when a result with status 4 arrives.
                fragment.binding.etLoginPhone.setEnabled(false);
                fragment.binding.etLoginPasswd.setEnabled(false);
                final String username = Logger.formatUsername(fragment.binding.etLoginPhone.getText().toString());
                final String password = Logger.encodePassword(fragment.binding.etLoginPasswd.getText().toString());
                final AuthViewModel viewModel = fragment.viewModel;
                // loginResult is set to status 2 before the request is sent, so observers see this
                // state ahead of any reply.
                final Resource loading = new Resource<>();
                loading.status = 2;
                viewModel.loginResult.setValue(loading);
                final AuthService authService = viewModel.authService;
                final LoginCallback callback = new LoginCallback(viewModel);
                final Application application = authService.application;
                final LoginRequestCallback requestCallback = new LoginRequestCallback(authService, callback);
                // createParams gets null here, while the change-password path passes the session
                // token.
                final Map<String, Object> params = ApiClient.createParams(null);
                params.put("name", username);
                params.put("pwd", password);
                ApiClient.request(application, 1, params, requestCallback);
                fragment.binding.loginProgress.showText(null);
                return;
            }
            case 1: {
                final NavigationController navController = NavigationHelper.findNavController(this.fragment);
                // The map always holds target, so the check below always passes; variant 1 sends
                // target 0 to the register page.
                final HashMap map = new HashMap<>();
                map.put("target", 0);
                final Bundle bundle = new Bundle();
                if (map.containsKey("target")) {
                    bundle.putInt("target", (Integer) map.get("target"));
                }
                navController.navigate(R.id.action_global_show_register, bundle, null);
                return;
            }
            default: {
                final NavigationController navController = NavigationHelper.findNavController(this.fragment);
                final HashMap map = new HashMap<>();
                // Any variant other than 0 or 1 reaches here and sends target 2 instead.
                map.put("target", 2);
                final Bundle bundle = new Bundle();
                if (map.containsKey("target")) {
                    bundle.putInt("target", (Integer) map.get("target"));
                }
                navController.navigate(R.id.action_global_show_register, bundle, null);
                return;
            }
        }
    }

    public LoginClickListener(LoginFragment fragment, int variant) {
        this.variant = variant;
        this.fragment = fragment;
    }
}
