/*
 * Runs the login screen. onCreate listens on its own back-stack entry for a registration result,
 * and onCreateView collects the required views into a binding. onViewCreated connects the text
 * watchers, the agreement checkbox and the button listeners, and observes login results from an
 * activity-scoped AuthViewModel. It also resets LOGIN_SUCCESSFUL to false in the previous
 * destination's SavedStateHandle each time the view is created. Every phone or password edit
 * re-runs updateLoginButtonState, which decides whether login is enabled.
 */
package ai.brivovia.mobula.ui.destination;

import ai.brivovia.mobula.R;
import ai.brivovia.mobula.ui.destination.base.ToolbarDestinationFragment;
import ai.brivovia.mobula.ui.utils.PrivacyView;
import ai.brivovia.mobula.ui.utils.TextProgressbar;

import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;

import bindings.LoginFragmentBinding;

import app.callbacks.LoginCheckedListener;
import app.callbacks.LoginClickListener;
import app.callbacks.LoginStateObserver;

import com.google.android.material.button.MaterialButton;

import navigation.NavigationHelper;

import androidx.navigation.NavBackStackEntry;

import viewmodel.AuthViewModel;

import viewbinding.ViewBindings;

public class LoginFragment extends ToolbarDestinationFragment {
    /**
     * Non-null only between onCreateView and onDestroyView; updateLoginButtonState dereferences
     * it, so that method must only run while the view exists.
     */
    public LoginFragmentBinding binding;
    /**
     * The previous back-stack entry's handle, used to pass the login result back; it is assigned
     * in onViewCreated.
     */
    public SavedStateHandle savedStateHandle;
    /**
     * Activity-scoped, so it is the same instance that other fragments of this activity obtain.
     */
    public AuthViewModel viewModel;

    {
        bottomNavVisibility = View.GONE;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Observing here rather than in onViewCreated registers once per fragment instance. The
        // back-stack entry as owner ties the observer to the entry's lifecycle instead of the
        // view's. The local savedStateHandle shadows the field: it belongs to the current entry,
        // the field to the previous one.
        NavBackStackEntry navBackStackEntry = NavHostFragment.findNavController(this).getCurrentBackStackEntry();
        SavedStateHandle savedStateHandle = navBackStackEntry.getSavedStateHandle();

        savedStateHandle.getLiveData("REGISTER_SUCCESSFUL")
                .observe(navBackStackEntry, new LoginStateObserver(this, 0));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.destination_login, container, false);
        // id tracks the lookup in progress, so the exception names the first missing view.
        int id = R.id.btn_login_login;
        MaterialButton loginButton = (MaterialButton) ViewBindings.findChildViewById(view, R.id.btn_login_login);
        if (loginButton != null) {
            id = R.id.et_login_passwd;
            EditText passwordEdit = (EditText) ViewBindings.findChildViewById(view, R.id.et_login_passwd);
            if (passwordEdit != null) {
                id = R.id.et_login_phone;
                EditText phoneEdit = (EditText) ViewBindings.findChildViewById(view, R.id.et_login_phone);
                if (phoneEdit != null) {
                    id = R.id.pb_login;
                    TextProgressbar progressbar = (TextProgressbar) ViewBindings.findChildViewById(view, R.id.pb_login);
                    if (progressbar != null) {
                        id = R.id.toolbar;
                        // The toolbar, its title and user_protocol are checked for presence only
                        // and are not stored in the binding.
                        if ((Toolbar) ViewBindings.findChildViewById(view, R.id.toolbar) != null) {
                            id = R.id.toolbar_title;
                            if ((TextView) ViewBindings.findChildViewById(view, R.id.toolbar_title) != null) {
                                id = R.id.tv_login_forgot_pwd;
                                TextView forgotPwd = (TextView) ViewBindings.findChildViewById(view, R.id.tv_login_forgot_pwd);
                                if (forgotPwd != null) {
                                    id = R.id.tv_login_register;
                                    TextView register = (TextView) ViewBindings.findChildViewById(view, R.id.tv_login_register);
                                    if (register != null) {
                                        id = R.id.user_agree;
                                        CheckBox userAgree = (CheckBox) ViewBindings.findChildViewById(view, R.id.user_agree);
                                        if (userAgree != null) {
                                            id = R.id.user_protocol;
                                            if ((PrivacyView) ViewBindings.findChildViewById(view, R.id.user_protocol)
                                                    != null) {
                                                // The cast assumes the layout root is a
                                                // LinearLayout.
                                                LinearLayout root = (LinearLayout) view;
                                                binding = new LoginFragmentBinding(root, loginButton, passwordEdit,
                                                        phoneEdit, progressbar, forgotPwd, register, userAgree);
                                                return root;
                                            }
                                        }
                                    }
                                }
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
        binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewModel = new ViewModelProvider(requireActivity()).get(AuthViewModel.class);
        // getPreviousBackStackEntry() is null when this is the first destination on the stack, and
        // the call then throws. Login must therefore be reached from another destination.
        savedStateHandle = NavigationHelper.findNavController(this).getPreviousBackStackEntry().getSavedStateHandle();
        // The previous destination reads false under this key until something sets it again.
        savedStateHandle.set("LOGIN_SUCCESSFUL", Boolean.FALSE);

        // The formatting watcher is added first, so its edits to the phone text also reach the
        // watcher below. The button rule therefore sees the formatted text.
        binding.etLoginPhone.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        binding.etLoginPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButtonState();
            }
        });
        // Password edits re-evaluate the button the same way.
        binding.etLoginPasswd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButtonState();
            }
        });
        binding.userAgree.setOnCheckedChangeListener(new LoginCheckedListener(this));

        MaterialButton loginButton = binding.btnLoginLogin;
        loginButton.setEnabled(false); // 初始状态禁用
        loginButton.setOnClickListener(new LoginClickListener(this, 0));

        // Observed with the view lifecycle owner, so results stop being delivered after
        // onDestroyView.
        viewModel.loginResult.observe(getViewLifecycleOwner(), new LoginStateObserver(this, 1));

        binding.tvLoginRegister.setOnClickListener(new LoginClickListener(this, 1));
        binding.tvLoginForgotPwd.setOnClickListener(new LoginClickListener(this, 2));
    }

    /**
     * Android recreates fragments through a public no-argument constructor, so this one must
     * remain.
     */
    public LoginFragment() {
    }

    /**
     * 根据输入状态更新登录按钮可用性
     */
    public final void updateLoginButtonState() {
        String phoneText = binding.etLoginPhone.getText().toString();
        String passwordText = binding.etLoginPasswd.getText().toString();
        // Enabled only when both fields have text and the agreement box is checked. For example,
        // phone "1" with an empty password and the box checked gives false. Lengths are not
        // trimmed, so a lone space counts as input.
        binding.btnLoginLogin.setEnabled(phoneText.length() > 0
                && passwordText.length() > 0
                && binding.userAgree.isChecked());
    }
}
