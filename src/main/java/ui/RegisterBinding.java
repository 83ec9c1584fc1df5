/*
 * Holds views for three layouts in one class, and viewType records which constructor ran. Form 0
 * is a RelativeLayout screen with tabs, two fragment containers and a ViewPager2. Form 1 is a
 * LinearLayout form with five EditTexts, and form 2 is a form with a verification-code row, a
 * checkbox and a progress bar. The final fields other than viewType are shared slots typed loosely
 * enough for every form. The non-final fields are aliases that give the same views form-specific
 * names and types. getRootView returns the RelativeLayout for form 0 and rootLinearLayout
 * otherwise.
 */
package ui;

import ai.brivovia.mobula.ui.utils.TextProgressbar;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.fragment.app.FragmentContainerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;

import binding.HasRootView;

public final class RegisterBinding implements HasRootView {
    /**
     * Fixed by the constructor to 0, 1 or 2; it decides where getRootView finds the root.
     */
    public final int viewType;
    public final LinearLayout rootLinearLayout;
    public final MaterialButton submitButton;
    public final View iconView;
    public final TextView titleText;
    public final View checkBox;
    public final View nameField;
    public final TextView emailField;
    public final View passwordField;
    public final View confirmField;
    public final View phoneField;
    public final LinearLayout footerLayout;
    public final View messageText;
    public final TextView statusView;
    /**
     * Only some constructors assign these aliases; the rest stay null for an instance of another
     * form.
     */
    public MaterialButton btnRegisterRegister;
    public MaterialButton btnRegisterSendVerificationCode;
    public MaterialButton sendCodeButton;
    public EditText etRegisterOldPasswd;
    public EditText oldPasswordInput;
    public EditText etRegisterPasswd;
    public EditText passwordInput;
    public EditText newPasswordInput;
    public EditText etRegisterPhone;
    public EditText usernameInput;
    public EditText nameInput;
    public EditText etRegisterVerificationCode;
    public EditText codeInput;
    public EditText verificationCodeInput;
    public TextProgressbar progressBar;
    public TextProgressbar submitProgress;
    public RelativeLayout rlRegisterVerificationCode;
    public TextView toolbarTitle;
    public CheckBox userAgree;
    public LinearLayout userProtocol;
    public View mainView;
    public View toggleView;
    public MaterialButton actionButton;
    public View advancePanel;
    public View optionsPanel;
    public TextView hintText;
    public View secondaryView;
    public TextView primaryText;
    public View pagerView;
    public View uploadLogHelp;
    public EditText emailInput;
    public EditText phoneInput;
    public EditText wechatInput;
    public EditText qqInput;
    public EditText commentsInput;

    /**
     * Form 1: the alias names do not line up with the slot names. emailInput is the view in
     * nameField, commentsInput and primaryText are the view in emailField, and phoneInput and
     * secondaryView are the view in passwordField. mainView and uploadLogHelp both point at the
     * image, and the TextProgressbar is in both messageText and progressBar.
     */
    public RegisterBinding(LinearLayout linearLayout, MaterialButton materialButton, ImageView appCompatImageView, CheckBox checkBox, EditText editTextSocialCustom, EditText editTextSocialCustom2, EditText editTextSocialCustom3, EditText editTextSocialCustom4, EditText editTextSocialCustom5, TextView textViewRegularCustom, LinearLayout linearLayout2, TextProgressbar textProgressbar, TextView textViewRegularCustom2) {
        this.viewType = 1;
        this.rootLinearLayout = linearLayout;
        this.submitButton = materialButton;
        this.iconView = appCompatImageView;
        this.checkBox = checkBox;
        this.nameField = editTextSocialCustom;
        this.emailField = editTextSocialCustom2;
        this.passwordField = editTextSocialCustom3;
        this.confirmField = editTextSocialCustom4;
        this.phoneField = editTextSocialCustom5;
        this.titleText = textViewRegularCustom;
        this.footerLayout = linearLayout2;
        this.messageText = textProgressbar;
        this.statusView = textViewRegularCustom2;
        this.actionButton = materialButton;
        this.mainView = this.uploadLogHelp = appCompatImageView;
        this.emailInput = editTextSocialCustom;
        this.primaryText = this.commentsInput = editTextSocialCustom2;
        this.secondaryView = this.phoneInput = editTextSocialCustom3;
        this.qqInput = editTextSocialCustom4;
        this.wechatInput = editTextSocialCustom5;
        this.hintText = textViewRegularCustom;
        this.progressBar = textProgressbar;
    }

    @Override
    public final View getRootView() {
        // Form 0 keeps its root in iconView, not in rootLinearLayout, which for that form holds a
        // nested LinearLayout.
        switch (this.viewType) {
            case 0:
                return (RelativeLayout) this.iconView;
            case 1:
                return getRootLinearLayout();
            default:
                return getRootLinearLayout();
        }
    }

    /**
     * Both branches return the same field; for form 0 that field is a nested layout, not the root.
     */
    public final LinearLayout getRootLinearLayout() {
        switch (this.viewType) {
            case 1:
                return this.rootLinearLayout;
            default:
                return this.rootLinearLayout;
        }
    }

    /**
     * Form 2: the send-code button sits in checkBox, the CheckBox in messageText and the Space in
     * nameField. Each EditText is also reachable through two or three alias fields assigned in one
     * chain.
     */
    public RegisterBinding(LinearLayout linearLayout, MaterialButton materialButton, MaterialButton materialButton2, Space space, EditText editText, EditText editText2, EditText editText3, EditText editText4, TextProgressbar textProgressbar, RelativeLayout relativeLayout, TextView textView, CheckBox checkBox, LinearLayout linearLayout2) {
        this.viewType = 2;
        this.rootLinearLayout = linearLayout;
        this.submitButton = materialButton;
        this.checkBox = materialButton2;
        this.nameField = space;
        this.statusView = editText;
        this.emailField = editText2;
        this.passwordField = editText3;
        this.confirmField = editText4;
        this.phoneField = textProgressbar;
        this.iconView = relativeLayout;
        this.titleText = textView;
        this.messageText = checkBox;
        this.footerLayout = linearLayout2;
        this.btnRegisterRegister = materialButton;
        this.btnRegisterSendVerificationCode = this.sendCodeButton = materialButton2;
        this.etRegisterOldPasswd = this.oldPasswordInput = editText;
        this.etRegisterPasswd = this.passwordInput = this.newPasswordInput = editText2;
        this.etRegisterPhone = this.usernameInput = this.nameInput = editText3;
        this.etRegisterVerificationCode = this.codeInput = this.verificationCodeInput = editText4;
        this.progressBar = this.submitProgress = textProgressbar;
        this.rlRegisterVerificationCode = relativeLayout;
        this.toolbarTitle = textView;
        this.userAgree = checkBox;
        this.userProtocol = linearLayout2;
    }

    /**
     * Returns the same view as getRootView.
     */
    public View getRoot() {
        return getRootView();
    }

    /**
     * Form 0: the root RelativeLayout sits in iconView, and advancePanel and optionsPanel both
     * point at the same LinearLayout. The two FragmentContainerViews sit in confirmField and
     * phoneField, and the ViewPager2 in both messageText and pagerView.
     */
    public RegisterBinding(RelativeLayout relativeLayout, FrameLayout frameLayout, MaterialButton materialButton, LinearLayout linearLayout, LinearLayout linearLayout2, LinearLayout linearLayout3, TextView textView, TabLayout tabLayout, TextView textView2, TextView textView3, FragmentContainerView fragmentContainerView, FragmentContainerView fragmentContainerView2, ViewPager2 viewPager2) {
        this.viewType = 0;
        this.iconView = relativeLayout;
        this.checkBox = frameLayout;
        this.submitButton = materialButton;
        this.rootLinearLayout = linearLayout;
        this.footerLayout = linearLayout2;
        this.nameField = linearLayout3;
        this.titleText = textView;
        this.passwordField = tabLayout;
        this.statusView = textView2;
        this.emailField = textView3;
        this.confirmField = fragmentContainerView;
        this.phoneField = fragmentContainerView2;
        this.messageText = viewPager2;
        this.mainView = relativeLayout;
        this.toggleView = frameLayout;
        this.actionButton = materialButton;
        this.advancePanel = linearLayout;
        this.optionsPanel = linearLayout;
        this.hintText = textView;
        this.secondaryView = tabLayout;
        this.primaryText = textView3;
        this.pagerView = viewPager2;
    }
}
