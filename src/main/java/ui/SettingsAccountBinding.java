/*
 * Holds the views for two layouts, and viewType records which constructor ran. Form 0 has a
 * LinearLayout root with two TextViews, a Toolbar and a third TextView. Form 1 has a
 * RelativeLayout root with two buttons and two TextViews. getRootView casts rootLayout to the
 * layout type that matches the form. The first two form-0 text views are also exposed under the
 * settingsAccountMenu alias names, which form 1 leaves null.
 */
package ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.button.MaterialButton;

import binding.HasRootView;

public final class SettingsAccountBinding implements HasRootView {
    public final View headerView;
    public final ViewGroup rootLayout;
    public final TextView accountText;
    public final TextView emailText;
    public final int viewType;
    public TextView settingsAccountMenuChangePwd;
    public TextView settingsAccountMenuDeregister;

    public SettingsAccountBinding(LinearLayout linearLayout, TextView textView, TextView textView2, Toolbar toolbar, TextView textView3) {
        this.viewType = 0;
        this.rootLayout = linearLayout;
        this.accountText = textView;
        this.emailText = textView2;
        this.settingsAccountMenuChangePwd = textView;
        this.settingsAccountMenuDeregister = textView2;
        this.headerView = toolbar;
        // actionButton is declared at the end of the class but is still a final field that each
        // constructor must assign; form 0 stores a plain TextView there.
        this.actionButton = textView3;
    }

    @Override
    public final View getRootView() {
        switch (this.viewType) {
            case 0:
                return (LinearLayout) this.rootLayout;
            default:
                return (RelativeLayout) this.rootLayout;
        }
    }

    public SettingsAccountBinding(RelativeLayout relativeLayout, MaterialButton materialButton, MaterialButton materialButton2, TextView textView, TextView textView2) {
        this.viewType = 1;
        this.rootLayout = relativeLayout;
        // MaterialButton is a TextView subclass, so a button fits the TextView-typed actionButton;
        // the second button goes into headerView.
        this.actionButton = materialButton;
        this.headerView = materialButton2;
        this.accountText = textView;
        this.emailText = textView2;
    }

    public final TextView actionButton;
}
