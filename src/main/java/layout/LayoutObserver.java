package layout;

import ai.brivovia.mobula.ui.MainActivity;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.constraintlayout.widget.ConstraintLayout;

/** Keeps MainActivity.bottomNavHeight in step with the bottom bar on each layout pass. */
public final class LayoutObserver {
    public final View view;
    public final ViewTreeObserver.OnGlobalLayoutListener listener;
    /**
     * Not set in this class.
     */
    public boolean attached;

    public LayoutObserver(MainActivity activity, ConstraintLayout view) {
        this.view = view;
        this.listener = () -> {
            View bar = activity.binding.bottomNavView;
            // A hidden or not yet measured bar leaves the last recorded height in place rather
            // than writing 0.
            if (bar.getVisibility() == View.VISIBLE && bar.getHeight() > 0) {
                activity.bottomNavHeight = bar.getHeight();
            }
        };
    }
}
