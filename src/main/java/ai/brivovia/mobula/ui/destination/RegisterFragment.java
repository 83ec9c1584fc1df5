/*
 * Serves four account flows from one form, chosen by the navigation argument target: 0 registers,
 * 1 changes the password, 2 resets it and 3 deregisters, judging by the title and button strings
 * each case sets. onCreateView checks each required view and wraps them in a RegisterBinding.
 * onViewCreated then shows or hides fields for the mode, attaches click, check and text listeners
 * that carry the same mode, and subscribes result observers to an activity-scoped AuthViewModel.
 * Text watchers call updateSubmitState after edits, and showResultAndNavigate ends a flow with a
 * snackbar and a navigation step. The countDownTimer and the countingDown flag together keep the
 * send-code button locked while the timer runs.
 */
package ai.brivovia.mobula.ui.destination;

import ai.brivovia.mobula.R;
import ai.brivovia.mobula.ui.destination.base.ToolbarDestinationFragment;
import ai.brivovia.mobula.ui.utils.TextProgressbar;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;

import app.callbacks.DispatchingCallback;
import app.callbacks.RegisterCheckedListener;
import app.callbacks.RegisterClickListener;
import app.callbacks.RegisterFragmentArgs;
import app.callbacks.RegisterFragmentObserver;
import app.callbacks.RegisterRoleClickListener;
import app.callbacks.SharedCallback;

import ui.RegisterBinding;

import input.HintedTextWatcher;

import viewbinding.ViewBindings;

import navigation.NavigationHelper;

import navigation.NavigationController;

import viewmodel.AuthViewModel;

/**
 * UI destination for user registration, password reset, password change and deregistration
 */
public class RegisterFragment extends ToolbarDestinationFragment {
    /**
     * Read only by updateSubmitState, and only for modes 0, 1 and 2; while it is false those modes
     * keep the submit button disabled whatever the other fields hold. Mode 3 ignores it.
     */
    public boolean passwdValid; // Flag indicating if the password passed through validation

    /**
     * Assigned in onCreateView and set to null in onDestroyView, so any code using it must run
     * while the view exists.
     */
    public RegisterBinding binding;
    /**
     * Obtained from the activity's ViewModelProvider, so it is the same AuthViewModel instance
     * that other destinations in that activity get, and it outlives this fragment's view.
     */
    public AuthViewModel viewModel;

    /** Set while the countdown below runs, so typing a phone number cannot enable the button. */
    public boolean countingDown;

    /**
     * Runs for 60 000 ms with a tick every 1 000 ms. It is created once per fragment and reused
     * across views, so it has to be cancelled when the view goes away, as onDestroyView does.
     */
    public final CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division turns the remaining milliseconds into whole seconds and drops the
            // fraction: with 42 700 ms left, the label shows 42.
            binding.btnRegisterSendVerificationCode.setText(getString(R.string.register_verification_code_countdown, millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // On expiry the label goes back to the plain text and the button is re-enabled even if
            // the phone field is empty at that moment; clearing countingDown hands control of the
            // button back to the phone watcher.
            binding.btnRegisterSendVerificationCode.setText(R.string.register_get_verification_code);
            binding.btnRegisterSendVerificationCode.setEnabled(true);
            countingDown = false;
        }
    };

    public RegisterFragment() {
        // Set before any lifecycle callback runs; 8 equals View.GONE.
        bottomNavVisibility = 8;
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to container, because onCreateView must return a detached
        // view for the fragment manager to add.
        View view = inflater.inflate(R.layout.destination_register, container, false);
        // id always holds the ID about to be looked up, so when a lookup returns null the
        // exception below names the first missing view. Lookups run in a fixed order and stop at
        // the first failure.
        int id = R.id.btn_register_register;
        MaterialButton registerButton = (MaterialButton) ViewBindings.findChildViewById(view, R.id.btn_register_register);
        if (registerButton != null) {
            id = R.id.btn_register_send_verification_code;
            MaterialButton sendCodeButton = (MaterialButton) ViewBindings.findChildViewById(view,
                    R.id.btn_register_send_verification_code);
            if (sendCodeButton != null) {
                id = R.id.button_space;
                Space buttonSpace = (Space) ViewBindings.findChildViewById(view, R.id.button_space);
                if (buttonSpace != null) {
                    id = R.id.et_register_old_passwd;
                    EditText oldPasswdText = (EditText) ViewBindings.findChildViewById(view, R.id.et_register_old_passwd);
                    if (oldPasswdText != null) {
                        id = R.id.et_register_passwd;
                        EditText passwdText = (EditText) ViewBindings.findChildViewById(view, R.id.et_register_passwd);
                        if (passwdText != null) {
                            id = R.id.et_register_phone;
                            EditText phoneText = (EditText) ViewBindings.findChildViewById(view, R.id.et_register_phone);
                            if (phoneText != null) {
                                id = R.id.et_register_verification_code;
                                EditText verificationCodeText = (EditText) ViewBindings.findChildViewById(view,
                                        R.id.et_register_verification_code);
                                if (verificationCodeText != null) {
                                    id = R.id.pb_register;
                                    TextProgressbar progressbar = (TextProgressbar) ViewBindings.findChildViewById(view,
                                            R.id.pb_register);
                                    if (progressbar != null) {
                                        id = R.id.rl_register_verification_code;
                                        RelativeLayout verificationCodeLayout = (RelativeLayout) ViewBindings.findChildViewById(view,
                                                R.id.rl_register_verification_code);
                                        if (verificationCodeLayout != null) {
                                            id = R.id.toolbar;
                                            // The toolbar must exist, but it is not kept in the
                                            // binding.
                                            if ((Toolbar) ViewBindings.findChildViewById(view, R.id.toolbar) != null) {
                                                id = R.id.toolbar_title;
                                                TextView toolbarTitle = (TextView) ViewBindings.findChildViewById(view,
                                                        R.id.toolbar_title);
                                                if (toolbarTitle != null) {
                                                    id = R.id.user_agree;
                                                    CheckBox userAgree = (CheckBox) ViewBindings.findChildViewById(view,
                                                            R.id.user_agree);
                                                    if (userAgree != null) {
                                                        id = R.id.user_protocol;
                                                        LinearLayout userProtocol = (LinearLayout) ViewBindings.findChildViewById(view,
                                                                R.id.user_protocol);
                                                        if (userProtocol != null) {
                                                            // The root is cast to LinearLayout, so the layout's
                                                            // top-level element must be one.
                                                            binding = new RegisterBinding((LinearLayout) view, registerButton,
                                                                    sendCodeButton, buttonSpace, oldPasswdText, passwdText,
                                                                    phoneText, verificationCodeText, progressbar,
                                                                    verificationCodeLayout, toolbarTitle, userAgree, userProtocol);
                                                            return binding.getRoot();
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
                }
            }
        }
        // Reached only when a lookup failed; getResourceName turns the numeric ID into a readable
        // name for the message.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Initialize view model, scoped to the host activity
        viewModel = new ViewModelProvider(requireActivity()).get(AuthViewModel.class);

        // The mode is captured by the listeners and watchers below, so the screen cannot change
        // mode without recreating its view. A value outside 0 to 3 matches no case: no submit
        // listener is set, updateSubmitState returns early, and the submit button stays disabled.
        int mode = RegisterFragmentArgs.fromBundle(getArguments()).getTarget();

        switch (mode) {
            // Registration shows phone, password, verification code and the agreement, which are
            // exactly the inputs updateSubmitState reads for mode 0.
            case 0:
                // Writing false first means the previous destination reads a defined value if the
                // user leaves without registering; SharedCallback receives the same
                // handle so it can overwrite the flag on success.
                SavedStateHandle currentHandle = NavigationHelper.findNavController(this).getPreviousBackStackEntry().getSavedStateHandle();
                currentHandle.set("REGISTER_SUCCESSFUL", false);

                binding.toolbarTitle.setText(R.string.register_title_register);
                binding.btnRegisterRegister.setText(R.string.register_submit_register);
                binding.userProtocol.setVisibility(View.VISIBLE);
                binding.etRegisterPhone.setVisibility(View.VISIBLE);
                binding.etRegisterOldPasswd.setVisibility(View.GONE);
                binding.etRegisterPasswd.setHint(R.string.register_passwd);
                binding.rlRegisterVerificationCode.setVisibility(View.VISIBLE);
                binding.btnRegisterRegister.setOnClickListener(new RegisterClickListener(this, 0));
                viewModel.registerResult.observe(getViewLifecycleOwner(), new SharedCallback( this, currentHandle,
                        2));
                break;

            // Change password shows only the old and new passwords, matching mode 1's check of
            // passwdValid and a non-empty old password.
            case 1:
                binding.toolbarTitle.setText(R.string.register_title_change_passwd);
                binding.btnRegisterRegister.setText(R.string.register_submit_change_passwd);
                binding.userProtocol.setVisibility(View.GONE);
                binding.etRegisterPhone.setVisibility(View.GONE);
                binding.etRegisterOldPasswd.setVisibility(View.VISIBLE);
                binding.etRegisterPasswd.setHint(R.string.register_new_passwd);
                binding.rlRegisterVerificationCode.setVisibility(View.GONE);
                binding.btnRegisterRegister.setOnClickListener(new RegisterClickListener(this, 1));
                viewModel.changePasswordResult.observe(getViewLifecycleOwner(), new RegisterFragmentObserver( this, 1));
                break;

            // Reset password shows the registration fields without the agreement, and mode 2's
            // check in updateSubmitState drops the checkbox accordingly.
            case 2:
                binding.toolbarTitle.setText(R.string.register_title_reset_passwd);
                binding.btnRegisterRegister.setText(R.string.register_submit_reset_passwd);
                binding.userProtocol.setVisibility(View.GONE);
                binding.etRegisterPhone.setVisibility(View.VISIBLE);
                binding.etRegisterOldPasswd.setVisibility(View.GONE);
                binding.etRegisterPasswd.setHint(R.string.register_passwd);
                binding.rlRegisterVerificationCode.setVisibility(View.VISIBLE);
                binding.btnRegisterRegister.setOnClickListener(new RegisterClickListener(this, 2));
                viewModel.resetPasswordResult.observe(getViewLifecycleOwner(), new RegisterFragmentObserver( this, 2));
                break;

            // Deregister reuses the old-password field as the password input while the main
            // password field is hidden, and shows the phone field but makes it non-editable. Two
            // observers are attached here, on the user (3) and on deregisterResult (4).
            case 3:
                binding.toolbarTitle.setText(R.string.register_title_deregister);
                binding.btnRegisterRegister.setText(R.string.register_submit_deregister);
                binding.userProtocol.setVisibility(View.GONE);
                binding.etRegisterPhone.setVisibility(View.VISIBLE);
                binding.etRegisterPhone.setEnabled(false);
                binding.etRegisterOldPasswd.setVisibility(View.VISIBLE);
                binding.etRegisterOldPasswd.setHint(R.string.register_hint_passwd);
                binding.etRegisterPasswd.setVisibility(View.GONE);
                binding.rlRegisterVerificationCode.setVisibility(View.VISIBLE);
                viewModel.getUser().observe(getViewLifecycleOwner(), new RegisterFragmentObserver( this, 3));
                binding.btnRegisterRegister.setOnClickListener(new RegisterClickListener(this, 3));
                viewModel.deregisterResult.observe(getViewLifecycleOwner(), new RegisterFragmentObserver( this, 4));
                break;
        }

        // The length test in the next watcher counts every character in the field, formatting
        // characters included.
        binding.etRegisterPhone.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        binding.etRegisterPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Called in every mode, including mode 1 where the phone field is hidden;
                // updateSubmitState decides from the mode whether the phone matters.
                updateSubmitState(mode);
                // Sending a code needs only a non-empty phone number, once no countdown runs; no
                // format check is done here.
                binding.btnRegisterSendVerificationCode.setEnabled(s.length() > 0 && !countingDown);
            }
        });

        binding.etRegisterOldPasswd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Old-password edits matter to modes 1 and 3, but the call is made for any mode
                // and updateSubmitState sorts it out.
                updateSubmitState(mode);
            }
        });

        // The password field does not call updateSubmitState directly; its edits go through
        // HintedTextWatcher to a DispatchingCallback built with this fragment and the mode.
        binding.etRegisterPasswd.addTextChangedListener(new HintedTextWatcher(binding.etRegisterPasswd,
                new DispatchingCallback(this, mode)));

        binding.etRegisterVerificationCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState(mode);
            }
        });

        // The agreement box's listener carries the mode; the box's state counts only in mode 0's
        // check.
        binding.userAgree.setOnCheckedChangeListener(new RegisterCheckedListener(this, mode));
        // Initialize button states
        binding.btnRegisterRegister.setEnabled(false);
        // Both buttons start disabled until a watcher or listener set up above recomputes them.
        binding.btnRegisterSendVerificationCode.setEnabled(false);

        // Initialize UI callbacks
        binding.btnRegisterSendVerificationCode.setOnClickListener(new RegisterRoleClickListener(this, mode));

        // Observed in every mode, in addition to the mode-specific observers set in the switch.
        viewModel.verificationCodeResult.observe(getViewLifecycleOwner(), new RegisterFragmentObserver( this, 0));
    }

    /**
     * Enables the submit button only when every input the current mode needs is present, with a
     * text field counting as present when it is non-empty and no format check applied. Example for
     * mode 0: phone "555 1234", passwdValid true and code "8812", but the agreement is unchecked,
     * so the result is false; checking the box makes it true.
     */
    public final void updateSubmitState(int mode) {
        boolean enable = false;
        MaterialButton button;
        switch (mode) {
            case 0: {
                button = binding.btnRegisterRegister;
                enable = binding.etRegisterPhone.getText().length() > 0 && passwdValid
                        && binding.etRegisterVerificationCode.getText().length() > 0 && binding.userAgree.isChecked();
            }

            break;

            case 2: {
                button = binding.btnRegisterRegister;
                enable = binding.etRegisterPhone.getText().length() > 0 && passwdValid
                        && binding.etRegisterVerificationCode.getText().length() > 0;
            }

            break;

            case 3: {
                button = binding.btnRegisterRegister;
                // Mode 3 needs only the code and the old-password field, not passwdValid.
                enable = binding.etRegisterVerificationCode.getText().length() > 0 &&
                        binding.etRegisterOldPasswd.getText().length() > 0 ;
            }

            break;

            case 1: {
                button = binding.btnRegisterRegister;
                enable = passwdValid && binding.etRegisterOldPasswd.getText().length() > 0;
            }

            break;

            // The return is required: button has no value on this path, so Java's
            // definite-assignment rule would reject the setEnabled call below.
            default:
                return;
        }

        button.setEnabled(enable);
    }

    /**
     * Shows the resId message on the activity's content view, which stays valid after navigation
     * replaces this fragment's view. With registered true it runs action_back_to_home with an
     * empty bundle and no options; otherwise it pops one entry and returns to the previous
     * destination.
     */
    public final void showResultAndNavigate(int resId, boolean registered) {
        Snackbar.make(requireActivity().findViewById(android.R.id.content), getString(resId), Snackbar.LENGTH_SHORT).show();

        NavigationController navController = NavigationHelper.findNavController(this);
        if (registered) {
            navController.navigate(R.id.action_back_to_home,
                    new Bundle(), null);
        }
        else {
            navController.popBackStack();
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Cancelling keeps onTick and onFinish from reaching binding after it is set to null
        // below; resetting countingDown lets a recreated view start with the send button governed
        // by the phone field alone.
        countDownTimer.cancel();
        countingDown = false;
        binding = null;
    }
}
