/*
 * Builds the home landing screen by collecting the required menu and header views into a binding.
 * It then wires the help, settings and feedback entries to click listeners and observes the user
 * from an activity-scoped AuthViewModel. onViewCreated reads the binding, so it depends on
 * onCreateView having set it; onDestroyView clears it.
 */
package ai.brivovia.mobula.ui.destination;

import ai.brivovia.mobula.R;
import ai.brivovia.mobula.ui.destination.base.BaseDestinationFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import bindings.HomeLandingFragmentBinding;

import app.callbacks.DispatchingCallback;
import app.callbacks.NavClickListener;

import viewmodel.AuthViewModel;

import viewbinding.ViewBindings;

public class HomeLandingFragment extends BaseDestinationFragment {

    {
        // Unlike the help and login screens, this one keeps the bottom navigation visible; the
        // initializer sets this before any lifecycle callback runs.
        bottomNavVisibility = View.VISIBLE;
    }

    public HomeLandingFragmentBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_landing_home, container, false);
        // id tracks the lookup in progress, so the exception below names the first view that is
        // missing.
        int id = R.id.home_menu_feedback;
        TextView menuFeedback = (TextView) ViewBindings.findChildViewById(view, R.id.home_menu_feedback);
        if (menuFeedback != null) {
            id = R.id.home_menu_help;
            TextView menuHelp = (TextView) ViewBindings.findChildViewById(view, R.id.home_menu_help);
            if (menuHelp != null) {
                id = R.id.home_menu_settings;
                TextView menuSettings = (TextView) ViewBindings.findChildViewById(view, R.id.home_menu_settings);
                if (menuSettings != null) {
                    id = R.id.rl_home_body;
                    // rl_home_body must exist, but only its presence is checked; it is not kept in
                    // the binding.
                    if (ViewBindings.findChildViewById(view, R.id.rl_home_body) != null) {
                        id = R.id.rl_home_top;
                        LinearLayout homeTop = (LinearLayout) ViewBindings.findChildViewById(view, R.id.rl_home_top);
                        if (homeTop != null) {
                            id = R.id.tv_home_login;
                            TextView homeLogin = (TextView) ViewBindings.findChildViewById(view, R.id.tv_home_login);
                            if (homeLogin != null) {
                                // The cast assumes the layout root is a FrameLayout.
                                FrameLayout root = (FrameLayout) view;
                                // The binding is also stored in navigationState for the base class.
                                navigationState = binding = new HomeLandingFragmentBinding(root, menuFeedback,
                                        menuHelp, menuSettings, homeTop, homeLogin);
                                return root;
                            }
                        }
                    }
                }
            }
        }
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(id));
        throw new NullPointerException(message);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases this field's reference to the view hierarchy once the view is gone.
        binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoping to requireActivity() returns the same AuthViewModel instance that other
        // fragments of this activity get, LoginFragment included, so they share user state.
        AuthViewModel authViewModel = new ViewModelProvider(requireActivity()).get(AuthViewModel.class);
        // getViewLifecycleOwner() ties the observation to this view, so it ends at onDestroyView
        // and a recreated view registers afresh instead of stacking observers.
        authViewModel.getUser().observe(getViewLifecycleOwner(), new DispatchingCallback(this, 1));

        // Each menu entry gets its own NavClickListener, built from this fragment and a distinct
        // integer argument.
        binding.homeMenuHelp.setOnClickListener(new NavClickListener(this, 0));
        binding.homeMenuSettings.setOnClickListener(new NavClickListener(this, 2));
        binding.homeMenuFeedback.setOnClickListener(new NavClickListener(this, 1));
    }
}
