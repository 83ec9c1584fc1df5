/*
 * Handles the two clickable parts of the feedback form: mode 0 submits, and any other mode shows a
 * help popup for the log upload option. Submitting locks the form and sets the view model's result
 * to status 2. It then either sends the fields through ApiClient with a FeedbackCallback or, with
 * no token, sets an error result at once. The popup is built and measured once, cached on the
 * fragment, and placed centred above the help icon each time it is shown.
 */
package app.callbacks;

import ai.brivovia.mobula.R;
import ai.brivovia.mobula.ui.destination.FeedbackFragment;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.Map;

import app.auth.AuthService;
import logging.Logger;
import util.ApiClient;
import util.Resource;
import viewmodel.AuthViewModel;
import viewmodel.FeedbackCallback;

public final class FeedbackClickListener implements View.OnClickListener {
    public final int mode;
    public final FeedbackFragment fragment;

    public FeedbackClickListener(FeedbackFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0: {
                fragment.binding.progressBar.startProgress(null);
                fragment.setInputEnabled(false);
                String phone = fragment.binding.phoneInput
                        .getText().toString();
                String email = fragment.binding.emailInput
                        .getText().toString();
                String wechat = fragment.binding.wechatInput
                        .getText().toString();
                String qq = fragment.binding.qqInput
                        .getText().toString();
                final String comments = fragment.binding.commentsInput
                        .getText().toString();
                final AuthViewModel viewModel = fragment.viewModel;
                // Blank contact fields become null so they are left out of the request; comments
                // is always sent, even when empty.
                if (phone.length() == 0) {
                    phone = null;
                }
                if (email.length() == 0) {
                    email = null;
                }
                if (wechat.length() == 0) {
                    wechat = null;
                }
                if (qq.length() == 0) {
                    qq = null;
                }
                final androidx.lifecycle.MutableLiveData<Resource<Void>> state = viewModel.feedbackResult;
                final Resource<Void> loading = new Resource<>();
                loading.status = 2;
                // setValue delivers status 2 to active observers before the request starts.
                state.setValue(loading);
                final AuthService handler = viewModel.authService;
                final FeedbackCallback callback = new FeedbackCallback(viewModel);
                final String token = handler.getToken();
                // sent only records whether a token was available; the outcome of a sent request
                // arrives through the callback.
                boolean sent = true;
                if (token == null) {
                    sent = false;
                } else {
                    final Application application = handler.application;
                    final Map<String, Object> params = ApiClient.createParams(token);
                    params.put("comments", comments);
                    if (phone != null) {
                        params.put("phone", phone);
                    }
                    if (email != null) {
                        params.put("email", email);
                    }
                    if (wechat != null) {
                        params.put("wechat", wechat);
                    }
                    if (qq != null) {
                        params.put("qq", qq);
                    }
                    // The log is read and attached only when the checkbox is ticked.
                    if (((CheckBox) fragment.binding.checkBox).isChecked()) {
                        params.put("log", Logger.readLog());
                    }
                    ApiClient.request(application, 14, params, callback);
                }
                if (!sent) {
                    // Not signed in: report error 1002 instead of sending
                    final Resource<Void> failure = new Resource<>();
                    failure.setError(1002, null);
                    viewModel.feedbackResult.setValue(failure);
                    ai.brivovia.offline.asr.StatusNames.afterErrorSet(viewModel.feedbackResult);
                }
                break;
            }
            default: {
                // Built once; later clicks reuse the cached popup and its measured size.
                if (fragment.helpPopup == null) {
                    LayoutInflater inflater = (LayoutInflater) fragment.requireActivity()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    LinearLayout lay = new LinearLayout(fragment.requireContext());
                    lay.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    View popupView = inflater.inflate(R.layout.popup_upload_log_help, lay, false);
                    int layoutWidth = 0;
                    // Prefer the platform's preference dialog width, else 7/9 of the screen width
                    int idx = Resources.getSystem()
                            .getIdentifier("config_prefDialogWidth", "dimen", "android");
                    // getIdentifier returns 0 when the platform has no such dimension, so the
                    // fallback of 7/9 of the screen width applies; 1080 pixels gives 840.
                    if (idx != 0) {
                        layoutWidth = fragment.getResources().getDimensionPixelSize(idx);
                    } else {
                        layoutWidth = (int) (Resources.getSystem().getDisplayMetrics().widthPixels * 7.0
                                / 9.0);
                    }
                    ((ImageView) fragment.binding.uploadLogHelp).getLocationInWindow(fragment.helpIconLocation);
                    final int xoff = fragment.helpIconLocation[0];
                    // Caps the width at twice the distance from the window's left edge to the icon
                    // centre, so a popup centred on the icon stays inside the left edge; an icon
                    // at x 500 that is 48 wide gives a cap of 1048.
                    layoutWidth = Math.min(layoutWidth,
                            (((ImageView) fragment.binding.uploadLogHelp).getMeasuredWidth() / 2 + xoff) * 2);
                    // An exact width with unspecified height yields a measured height, which is
                    // used to place the popup above the icon.
                    popupView.measure(View.MeasureSpec.makeMeasureSpec(layoutWidth,
                            View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED));
                    fragment.helpPopup =
                            new PopupWindow(popupView, layoutWidth, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                    fragment.helpPopup.setOutsideTouchable(true);
                }
                // The icon may have moved with the form since the popup was built.
                ((ImageView) fragment.binding.uploadLogHelp).getLocationInWindow(fragment.helpIconLocation);
                // x centres the popup over the icon and y puts its bottom edge at the icon's top:
                // x 500, icon width 48 and popup width 840 give 500 - 420 + 24 = 104.
                fragment.helpPopup.showAtLocation(
                        fragment.requireActivity().getWindow().getDecorView(), Gravity.NO_GRAVITY,
                        fragment.helpIconLocation[0] -
                                fragment.helpPopup.getContentView().getMeasuredWidth() / 2 +
                                ((ImageView) fragment.binding.uploadLogHelp).getMeasuredWidth() / 2,
                        fragment.helpIconLocation[1] -
                                fragment.helpPopup.getContentView().getMeasuredHeight());
                break;
            }
        }
    }
}
