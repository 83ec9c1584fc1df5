/*
 * Builds the account settings screen. onCreateView checks four required views and binds them with
 * the root LinearLayout; onViewCreated gives the change-password and deregister entries
 * SettingsAccountClickListener instances with indices 0 and 1. The binding is valid only between
 * onCreateView and onDestroyView.
 */
package ai.brivovia.mobula.ui.destination;

import ai.brivovia.mobula.R;
import ai.brivovia.mobula.ui.destination.base.ToolbarDestinationFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import app.callbacks.SettingsAccountClickListener;

import ui.SettingsAccountBinding;

import viewbinding.ViewBindings;

public class SettingsAccountFragment extends ToolbarDestinationFragment {
    public SettingsAccountBinding binding;

    public SettingsAccountFragment() {
        // Set before any lifecycle callback runs; 8 equals View.GONE.
        bottomNavVisibility = 8;
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.destination_settings_account, container, false);
        // id holds the ID about to be looked up, so a failed lookup is reported by name below.
        int id = R.id.settings_account_menu_change_pwd;
        TextView changePwd = (TextView) ViewBindings.findChildViewById(view, R.id.settings_account_menu_change_pwd);
        if (changePwd != null) {
            id = R.id.settings_account_menu_deregister;
            TextView deregister = (TextView) ViewBindings.findChildViewById(view, R.id.settings_account_menu_deregister);
            if (deregister != null) {
                id = R.id.toolbar;
                Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(view, R.id.toolbar);
                if (toolbar != null) {
                    id = R.id.toolbar_title;
                    TextView toolbarTitle = (TextView) ViewBindings.findChildViewById(view, R.id.toolbar_title);
                    if (toolbarTitle != null) {
                        // The root is returned directly; it is the same object the binding wraps,
                        // and the cast requires a LinearLayout root.
                        LinearLayout layout = (LinearLayout) view;
                        binding = new SettingsAccountBinding(layout, changePwd, deregister, toolbar, toolbarTitle);
                        return layout;
                    }
                }
            }
        }
        // Reached only when a lookup failed; getResourceName turns the numeric ID into a readable
        // name.
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(id));
        throw new NullPointerException(message);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // One listener class serves both entries: index 0 for change password, 1 for deregister.
        binding.settingsAccountMenuChangePwd.setOnClickListener(new SettingsAccountClickListener(this, 0));
        binding.settingsAccountMenuDeregister.setOnClickListener(new SettingsAccountClickListener(this, 1));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Cleared so no view is held after the view is destroyed.
        binding = null;
    }
}
