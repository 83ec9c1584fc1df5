/*
 * Handles taps on the settings screen: clicked 0 opens account settings, 1 opens About, and any
 * other value starts a logout. Logout progress and outcome are published through the view model's
 * logoutResult. SettingsObserver attaches the fragment's logout observer to it while a user is
 * present.
 */
package app.callbacks;

import ai.brivovia.mobula.R;
import ai.brivovia.mobula.ui.destination.SettingsFragment;

import android.app.Application;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import app.auth.AuthCallbackWrapper;
import app.auth.AuthService;
import navigation.NavigationHelper;
import util.Resource;
import util.ApiClient;
import viewmodel.AccountCallback;
import viewmodel.AuthViewModel;

public final class SettingsClickListener implements View.OnClickListener {
    public final SettingsFragment fragment;
    public final int clicked;

    public SettingsClickListener(SettingsFragment fragment, int clicked) {
        this.clicked = clicked;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (clicked) {
            case 0:
                NavigationHelper.findNavController(fragment).navigate(
                        R.id.action_show_settings_account,
                        null, null);
                break;
            case 1:
                NavigationHelper.findNavController(fragment).navigate(
                        R.id.action_show_settings_about,
                        null, null);
                break;
            default:
                AuthViewModel authViewModel = this.fragment.viewModel;
                MutableLiveData<Resource<Void>> logoutResult = authViewModel.logoutResult;
                // Mark the logout as in progress before sending the request
                Resource<Void> loading = new Resource<>();
                loading.status = 2;
                // LiveData.setValue must run on the main thread, which holds for Android click
                // callbacks. Observers see the in-progress state before any request is made.
                logoutResult.setValue(loading);
                AuthService authService = authViewModel.authService;
                AccountCallback accountCallback = new AccountCallback(authViewModel);
                // With no account id, no request is sent and the logout fails locally below.
                String accountId = authService.getAccountId();
                boolean requestSent;
                if (accountId == null) {
                    requestSent = false;
                } else {
                    Application application = authService.application;
                    AuthCallbackWrapper callback = new AuthCallbackWrapper(authService, accountCallback);
                    // Sends request 99 with the account id. The reply goes to an AccountCallback
                    // for this view model, wrapped together with the auth service.
                    ApiClient.request(application, 99, ApiClient.createParams(accountId), callback);
                    requestSent = true;
                }
                if (!requestSent) {
                    MutableLiveData<Resource<Void>> mutableLiveData = authViewModel.logoutResult;
                    Resource<Void> resource = new Resource<>();
                    // Publishes error code 1002 with a null cause, so observers leave the
                    // in-progress state for a failure. StatusNames.afterErrorSet then runs on the
                    // same LiveData.
                    resource.setError(1002, null);
                    mutableLiveData.setValue(resource);
                    ai.brivovia.offline.asr.StatusNames.afterErrorSet(authViewModel.logoutResult);
                }
                break;
        }
    }
}
