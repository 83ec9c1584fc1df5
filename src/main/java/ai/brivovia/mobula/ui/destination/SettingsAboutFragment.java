/*
 * Builds the about screen. onCreateView requires five views and wraps them with the root
 * RelativeLayout in an AsrWaveBinding; onViewCreated fills in the version text and attaches two
 * SettingsAboutClickListener instances, told apart by the indices 0 and 1. The binding is valid
 * only from onCreateView to onDestroyView.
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

import app.callbacks.SettingsAboutClickListener;

import ui.AsrWaveBinding;

import viewbinding.ViewBindings;

public class SettingsAboutFragment extends ToolbarDestinationFragment {
    public AsrWaveBinding binding;

    public SettingsAboutFragment() {
        // Set before any lifecycle callback runs; 8 equals View.GONE.
        bottomNavVisibility = 8;
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.destination_settings_about, container, false);
        // id is updated before each lookup, so the exception below names the first view that is
        // missing.
        int id = R.id.about_copyright;
        TextView aboutCopyright = (TextView) ViewBindings.findChildViewById(view, R.id.about_copyright);
        if (aboutCopyright != null) {
            id = R.id.about_logo;
            TextView aboutLogo = (TextView) ViewBindings.findChildViewById(view, R.id.about_logo);
            if (aboutLogo != null) {
                id = R.id.settings_about_menu_privacy_policy;
                TextView privacyPolicy = (TextView) ViewBindings.findChildViewById(view, R.id.settings_about_menu_privacy_policy);
                if (privacyPolicy != null) {
                    id = R.id.settings_about_menu_user_agreement;
                    TextView userAgreement = (TextView) ViewBindings.findChildViewById(view,
                            R.id.settings_about_menu_user_agreement);
                    if (userAgreement != null) {
                        id = R.id.toolbar;
                        Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(view, R.id.toolbar);
                        if (toolbar != null) {
                            // The cast only succeeds if the layout's root element is a
                            // RelativeLayout.
                            binding = new AsrWaveBinding((RelativeLayout) view, aboutCopyright, aboutLogo, privacyPolicy,
                                    userAgreement, toolbar, 0);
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
        // The about_version string is formatted with the literal passed here, so the version shown
        // changes only when this argument does.
        binding.subtitleText.setText(getString(R.string.about_version, "0.3.8"));

        // Both listeners receive this fragment; the integer is the only thing that tells them
        // apart.
        binding.contentView.setOnClickListener(new SettingsAboutClickListener(this, 0));
        binding.actionView.setOnClickListener(new SettingsAboutClickListener(this, 1));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Cleared so the fragment keeps no views after its view is destroyed.
        binding = null;
    }
}
