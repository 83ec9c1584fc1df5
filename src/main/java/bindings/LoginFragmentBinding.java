/*
 * Holds the login screen's views under a LinearLayout root: the phone and password fields, the
 * login button, the progress bar, the forgot-password and register links, and the agreement check
 * box.
 */
package bindings;

import ai.brivovia.mobula.ui.utils.TextProgressbar;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

/** The views of layout destination_login. */
public final class LoginFragmentBinding {
    public final LinearLayout rootView;
    public final MaterialButton btnLoginLogin;
    public final EditText etLoginPasswd;
    public final EditText etLoginPhone;
    public final TextProgressbar loginProgress;
    public final TextView tvLoginForgotPwd;
    public final TextView tvLoginRegister;
    public final CheckBox userAgree;

    public LoginFragmentBinding(LinearLayout rootView, MaterialButton btnLoginLogin, EditText etLoginPasswd,
                                EditText etLoginPhone, TextProgressbar loginProgress, TextView tvLoginForgotPwd,
                                TextView tvLoginRegister, CheckBox userAgree) {
        // Each argument is stored as given with no null check, so an absent view only fails when a
        // caller uses it.
        this.rootView = rootView;
        this.btnLoginLogin = btnLoginLogin;
        this.etLoginPasswd = etLoginPasswd;
        this.etLoginPhone = etLoginPhone;
        this.loginProgress = loginProgress;
        this.tvLoginForgotPwd = tvLoginForgotPwd;
        this.tvLoginRegister = tvLoginRegister;
        this.userAgree = userAgree;
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
