/*
 * Holds the views of one of several layouts in six shared fields, and viewType records which
 * constructor filled them. The codes are 4 for the plain LinearLayout form, 2 for the list form, 1
 * for the toolbar form, and the caller's code for the RelativeLayout form. The same field holds
 * different widget kinds from form to form, so callers must know the form before casting a field
 * to anything narrower. getRootView chooses the RelativeLayout or LinearLayout accessor by
 * viewType, and both accessors simply cast rootLayout.
 */
package ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.button.MaterialButton;

import binding.HasRootView;

public final class AsrWaveBinding implements HasRootView {
    public final ViewGroup rootLayout;
    public final TextView subtitleText;
    public final TextView actionView;
    public final View contentView;
    public final TextView titleText;
    public final ViewGroup shimmerLayout;
    /**
     * Set once by each constructor; it selects the root cast in getRootView.
     */
    public final int viewType;

    /**
     * Plain form, code 4: a LinearLayout root, a nested LinearLayout in shimmerLayout, and four
     * TextViews.
     */
    public AsrWaveBinding(LinearLayout linearLayout, TextView textView, TextView textView2, LinearLayout linearLayout2, TextView textView3, TextView textView4) {
        this.viewType = 4;
        this.rootLayout = linearLayout;
        this.titleText = textView;
        this.subtitleText = textView2;
        this.shimmerLayout = linearLayout2;
        this.actionView = textView3;
        this.contentView = textView4;
    }

    @Override
    public final View getRootView() {
        // Codes 0, 1 and 3 treat the root as a RelativeLayout. Code 2 and every other code,
        // including 4, treat it as a LinearLayout.
        switch (this.viewType) {
            case 0:
                return getRootRelativeLayout();
            case 1:
                return getRootRelativeLayout();
            case 2:
                return getRootLinearLayout();
            case 3:
                return getRootRelativeLayout();
            default:
                return getRootLinearLayout();
        }
    }

    /**
     * Every branch returns the same cast, so the switch does not change the result.
     */
    public final LinearLayout getRootLinearLayout() {
        switch (this.viewType) {
            case 2:
                return (LinearLayout) this.rootLayout;
            default:
                return (LinearLayout) this.rootLayout;
        }
    }

    /**
     * As with the LinearLayout accessor, every branch performs the same cast.
     */
    public final RelativeLayout getRootRelativeLayout() {
        switch (this.viewType) {
            case 0:
                return (RelativeLayout) this.rootLayout;
            case 1:
                return (RelativeLayout) this.rootLayout;
            default:
                return (RelativeLayout) this.rootLayout;
        }
    }

    /**
     * List form: the two buttons fit the TextView-typed fields because MaterialButton extends
     * TextView. The RecyclerView goes into contentView and the shimmer container into
     * shimmerLayout.
     */
    public AsrWaveBinding(LinearLayout linearLayout, MaterialButton materialButton, MaterialButton materialButton2, RecyclerView recyclerView, ShimmerFrameLayout shimmerFrameLayout, TextView textView) {
        this.viewType = 2;
        this.rootLayout = linearLayout;
        this.subtitleText = materialButton;
        this.actionView = materialButton2;
        this.contentView = recyclerView;
        this.shimmerLayout = shimmerFrameLayout;
        this.titleText = textView;
    }

    /**
     * RelativeLayout form with the view type passed in. getRootView returns this root through the
     * RelativeLayout accessor only for codes 0, 1 and 3.
     */
    public AsrWaveBinding(RelativeLayout relativeLayout, TextView textView, TextView textView2, TextView textView3, View view, ViewGroup viewGroup, int i) {
        this.viewType = i;
        this.rootLayout = relativeLayout;
        this.titleText = textView;
        this.subtitleText = textView2;
        this.actionView = textView3;
        this.contentView = view;
        this.shimmerLayout = viewGroup;
    }

    /**
     * Toolbar form: the Toolbar fills shimmerLayout, since it is a ViewGroup, and the button fills
     * contentView.
     */
    public AsrWaveBinding(RelativeLayout relativeLayout, MaterialButton materialButton, TextView textView, TextView textView2, Toolbar toolbar, TextView textView3) {
        this.viewType = 1;
        this.rootLayout = relativeLayout;
        this.contentView = materialButton;
        this.titleText = textView;
        this.subtitleText = textView2;
        this.shimmerLayout = toolbar;
        this.actionView = textView3;
    }
}
