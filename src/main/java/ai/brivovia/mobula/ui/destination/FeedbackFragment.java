/*
 * Runs the feedback form: it checks and binds the layout, caps the message at 100 characters with
 * a live count, enables submit only for a non-empty message, and observes the view model's
 * feedbackResult. A back-press callback owned by this fragment first closes the help popup when it
 * is open; otherwise it switches itself off and hands the press back to the dispatcher.
 * setInputEnabled switches the five text fields together, and onResume and onPause turn the
 * activity's height tracking off and then back on.
 */
package ai.brivovia.mobula.ui.destination;

import ai.brivovia.mobula.R;
import ai.brivovia.mobula.ui.MainActivity;
import ai.brivovia.mobula.ui.destination.base.ToolbarDestinationFragment;
import ai.brivovia.mobula.ui.utils.TextProgressbar;

import ui.RegisterBinding;
import app.callbacks.DispatchingCallback;
import app.callbacks.FeedbackClickListener;
import logging.Logger;
import viewmodel.AuthViewModel;
import viewbinding.ViewBindings;

import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.button.MaterialButton;

public class FeedbackFragment extends ToolbarDestinationFragment {

    /**
     * Scoped to the activity, so feedbackResult comes from a view model that outlives this view.
     */
    public AuthViewModel viewModel;

    public RegisterBinding binding;

    /**
     * Read by backCallback, which dismisses it instead of leaving the screen while it is showing.
     */
    public PopupWindow helpPopup;

    /**
     * Starts enabled. On back it only dismisses the popup if it is showing; otherwise it disables
     * itself before the call below, so later back presses no longer reach it.
     */
    public final OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
        @Override
        public final void handleOnBackPressed() {
            PopupWindow current = FeedbackFragment.this.helpPopup;
            if (current != null && current.isShowing()) {
                FeedbackFragment.this.helpPopup.dismiss();
                return;
            }
            // Disabling first is required: with the callback still enabled, the dispatcher's
            // onBackPressed would route the press straight back into this method and never reach
            // the default handling.
            FeedbackFragment.this.backCallback.setEnabled(false);
            requireActivity().getOnBackPressedDispatcher().onBackPressed();
        }
    };

    public int[] helpIconLocation = new int[2];

    public FeedbackFragment() {
        bottomNavVisibility = View.GONE;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered with this fragment as lifecycle owner, so the dispatcher uses the callback
        // only while the fragment is at least STARTED and drops it when the fragment is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, backCallback);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // As in the other destinations, id is set to each child's id before its lookup, so a
        // missing view is named in the exception at the end.
        View view = inflater.inflate(R.layout.destination_feedback, container, false);
        int id = R.id.btn_feedback_submit;
        MaterialButton submitButton = (MaterialButton) ViewBindings.findChildViewById(view, R.id.btn_feedback_submit);
        if (submitButton != null) {
            id = R.id.btn_feedback_upload_log_help;
            ImageView uploadLogHelp = (ImageView) ViewBindings.findChildViewById(view, R.id.btn_feedback_upload_log_help);
            if (uploadLogHelp != null) {
                id = R.id.cb_feedback_upload_log;
                CheckBox uploadLogBox = (CheckBox) ViewBindings.findChildViewById(view, R.id.cb_feedback_upload_log);
                if (uploadLogBox != null) {
                    id = R.id.et_feedback_email;
                    EditText emailText = (EditText) ViewBindings.findChildViewById(view, R.id.et_feedback_email);
                    if (emailText != null) {
                        id = R.id.et_feedback_message;
                        EditText messageText = (EditText) ViewBindings.findChildViewById(view, R.id.et_feedback_message);
                        if (messageText != null) {
                            id = R.id.et_feedback_phone;
                            EditText phoneText = (EditText) ViewBindings.findChildViewById(view, R.id.et_feedback_phone);
                            if (phoneText != null) {
                                id = R.id.et_feedback_qq;
                                EditText qqText = (EditText) ViewBindings.findChildViewById(view, R.id.et_feedback_qq);
                                if (qqText != null) {
                                    id = R.id.et_feedback_wechat;
                                    EditText wechatText = (EditText) ViewBindings.findChildViewById(view,
                                            R.id.et_feedback_wechat);
                                    if (wechatText != null) {
                                        id = R.id.feedback_char_count;
                                        TextView charCount = (TextView) ViewBindings.findChildViewById(view,
                                                R.id.feedback_char_count);
                                        if (charCount != null) {
                                            id = R.id.feedback_info;
                                            LinearLayout feedbackInfo = (LinearLayout) ViewBindings.findChildViewById(view,
                                                    R.id.feedback_info);
                                            if (feedbackInfo != null) {
                                                id = R.id.pb_feedback;
                                                TextProgressbar progressbar = (TextProgressbar) ViewBindings.findChildViewById(view,
                                                        R.id.pb_feedback);
                                                if (progressbar != null) {
                                                    id = R.id.toolbar;
                                                    if ((Toolbar) ViewBindings.findChildViewById(view, R.id.toolbar) != null) {
                                                        id = R.id.toolbar_title;
                                                        TextView toolbarTitle = (TextView) ViewBindings.findChildViewById(view,
                                                                R.id.toolbar_title);
                                                        if (toolbarTitle != null) {
                                                            // Reached only when every required view was found;
                                                            // the binding is stored, and its root becomes the
                                                            // fragment's view.
                                                            return (binding = new RegisterBinding((LinearLayout) view,
                                                                    submitButton, uploadLogHelp, uploadLogBox, emailText,
                                                                    messageText, phoneText, qqText, wechatText, charCount,
                                                                    feedbackInfo, progressbar, toolbarTitle)).getRoot();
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
        // Reached only after a failed lookup. The last id tried is turned into its resource name
        // for the message.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Disabled together with clearing binding, so a back press while the fragment has no view
        // does not reach a callback tied to that view.
        backCallback.setEnabled(false);
        binding = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = new ViewModelProvider(requireActivity()).get(AuthViewModel.class);
        Logger.prepare();

        // 设置EditText长度限制
        ((EditText) binding.primaryText).setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        // 初始化反馈数量
        binding.hintText.setText(
                getString(R.string.feedback_char_count, 0, 100)
        );

        ((EditText) binding.primaryText).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // 不处理
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 不处理
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The length filter caps the message at 100, so the count argument runs from 0 to
                // 100, and submit is enabled only when at least one character is present.
                String feedback = s.toString();
                binding.actionButton.setEnabled(feedback.length() > 0);
                binding.hintText.setText(
                        getString(R.string.feedback_char_count, feedback.length(), 100)
                );
            }
        });

        ((EditText) binding.secondaryView).addTextChangedListener(new PhoneNumberFormattingTextWatcher());

        // 设置反馈按钮初始
        binding.actionButton.setEnabled(false);

        // 设置提交反馈
        binding.actionButton.setOnClickListener(new FeedbackClickListener(this, 0));

        // 提交反馈
        viewModel.feedbackResult.observe(
                getViewLifecycleOwner(),
                new DispatchingCallback(FeedbackFragment.this, 0)
        );

        // 上传反馈帮助
        ((ImageView) binding.mainView).setOnClickListener(new FeedbackClickListener(this, 1));
    }

    /**
     * Switches the phone, email, WeChat, QQ and message fields together. The checkbox and the
     * submit button are left as they are.
     */
    public final void setInputEnabled(boolean enabled) {
        ((EditText) binding.secondaryView).setEnabled(enabled);
        ((EditText) binding.emailInput).setEnabled(enabled);
        ((EditText) binding.wechatInput).setEnabled(enabled);
        ((EditText) binding.qqInput).setEnabled(enabled);
        ((EditText) binding.primaryText).setEnabled(enabled);
    }

    /**
     * Height tracking is off while this screen is resumed and turned back on in onPause, so each
     * resume is paired with a restore.
     */
    @Override
    public final void onResume() {
        super.onResume();
        ((MainActivity) requireActivity()).setHeightTracking(false);
    }

    /**
     * Turns height tracking back on as the screen leaves the foreground, undoing onResume.
     */
    @Override
    public final void onPause() {
        super.onPause();
        ((MainActivity) requireActivity()).setHeightTracking(true);
    }
}
