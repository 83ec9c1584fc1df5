/*
 * Reports the bottom navigation's measured height to the activity and a callback once, after the
 * first global layout pass.
 */
package ai.brivovia.mobula.ui;

import android.view.ViewTreeObserver;

public final class BottomNavHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final MainActivity activity;
    public final MainActivity.HeightCallback callback;

    public BottomNavHeightListener(MainActivity activity, MainActivity.HeightCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    // Measures the bottom navigation once, then reports its height
    @Override
    public final void onGlobalLayout() {
        // The listener removes itself first, so later layout passes don't measure and report
        // again.
        activity.binding.bottomNavView.getViewTreeObserver()
                .removeOnGlobalLayoutListener(this);

        activity.bottomNavHeight = activity.binding.bottomNavView.getMeasuredHeight();

        callback.setBottomMargin(activity.bottomNavHeight);
    }
}
