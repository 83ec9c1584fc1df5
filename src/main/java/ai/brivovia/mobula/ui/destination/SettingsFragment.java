/*
 * Builds the settings screen and shows logout feedback. onCreateView requires five views and wraps
 * them with the root RelativeLayout in an AsrWaveBinding. onViewCreated gets the activity-scoped
 * AuthViewModel, attaches three SettingsClickListener instances with indices 0 to 2, and observes
 * the user with a SettingsObserver. showLogoutSuccessAndNavigate shows a snackbar and returns to
 * home.
 */
package ai.brivovia.mobula.ui.destination;

import ai.brivovia.mobula.R;
import ai.brivovia.mobula.ui.destination.base.ToolbarDestinationFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;

import app.callbacks.SettingsClickListener;
import app.callbacks.SettingsObserver;

import ui.AsrWaveBinding;

import viewbinding.ViewBindings;

import navigation.NavigationHelper;

import navigation.NavigationController;

import viewmodel.AuthViewModel;

/**
 * UI destination for account and application settings
 */
public class SettingsFragment extends ToolbarDestinationFragment {
    /**
     * Created with the fragment, before any view exists, so one instance lasts for the fragment's
     * whole life rather than for one view; its index 1 separates it from the index-0 observer on
     * the user.
     */
    public final SettingsObserver logoutObserver = new SettingsObserver(this, 1);
    public AsrWaveBinding binding;
    /**
     * The same AuthViewModel instance RegisterFragment gets when both run in one activity, because
     * both ask the activity's ViewModelProvider for this class.
     */
    public AuthViewModel viewModel;

    public SettingsFragment() {
        // Set before any lifecycle callback runs; 8 equals View.GONE.
        bottomNavVisibility = 8;
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.destination_settings, container, false);
        // id holds the ID about to be looked up, so the exception below names the first missing
        // view.
        int id = R.id.btn_logout;
        MaterialButton logoutButton = (MaterialButton) ViewBindings.findChildViewById(view, R.id.btn_logout);
        if (logoutButton != null) {
            id = R.id.settings_menu_about;
            TextView menuAbout = (TextView) ViewBindings.findChildViewById(view, R.id.settings_menu_about);
            if (menuAbout != null) {
                id = R.id.settings_menu_account;
                TextView menuAccount = (TextView) ViewBindings.findChildViewById(view, R.id.settings_menu_account);
                if (menuAccount != null) {
                    id = R.id.toolbar;
                    Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(view, R.id.toolbar);
                    if (toolbar != null) {
                        id = R.id.toolbar_title;
                        TextView toolbarTitle = (TextView) ViewBindings.findChildViewById(view, R.id.toolbar_title);
                        if (toolbarTitle != null) {
                            binding = new AsrWaveBinding((RelativeLayout) view, logoutButton, menuAbout, menuAccount,
                                    toolbar, toolbarTitle);
                            return binding.getRootView();
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Scoped to the activity, not the fragment, so the view model and its user data survive
        // this view being destroyed.
        viewModel = new ViewModelProvider(requireActivity()).get(AuthViewModel.class);

        binding.subtitleText.setOnClickListener(new SettingsClickListener(this, 0));
        binding.titleText.setOnClickListener(new SettingsClickListener(this, 1));
        binding.contentView.setOnClickListener(new SettingsClickListener(this, 2));
        // The observer is tied to the view's lifecycle owner, so it stops receiving updates when
        // the view is destroyed and binding is cleared.
        viewModel.getUser().observe(getViewLifecycleOwner(), new SettingsObserver(this, 0));
    }

    public final void showLogoutSuccessAndNavigate() {
        // The snackbar is attached to the activity's content view so it stays visible after
        // navigation leaves this screen.
        Snackbar.make(requireActivity().findViewById(android.R.id.content), getString(R.string.settings_logout_success), Snackbar.LENGTH_SHORT).show();

        NavigationController navController = NavigationHelper.findNavController(this);
        // Runs action_back_to_home with an empty bundle and no navigation options.
        navController.navigate(R.id.action_back_to_home,
                new Bundle(), null);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Cleared so no view is held after the view is destroyed.
        binding = null;
    }
}
