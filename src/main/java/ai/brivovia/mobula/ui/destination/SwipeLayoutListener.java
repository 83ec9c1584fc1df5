/*
 * Waits for the first layout of the project list, then sets the adapter's swipe ratio to twice the
 * project item height divided by the list's measured width. It then rebinds every item with the
 * "swipeAmount" payload so rows can update that value without a full rebind.
 */
package ai.brivovia.mobula.ui.destination;

import ai.brivovia.mobula.R;

import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

/** Calculates swipe distance and provides corresponding data to adapter */
public final class SwipeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final TranscriptionLandingFragment fragment;
    public final TranscriptionLandingFragment.ProjectAdapter adapter;

    public SwipeLayoutListener(TranscriptionLandingFragment fragment,
            TranscriptionLandingFragment.ProjectAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public final void onGlobalLayout() {
        ((RecyclerView) fragment.binding.projectList)
                .getViewTreeObserver()
                .removeOnGlobalLayoutListener(this);
        // The listener was removed above, so this runs once, and a zero width leaves the ratio
        // unchanged for good. For example, an item height of 80px gives a distance of 160px, and
        // over a 1080px width the ratio is about 0.148.
        int width = ((RecyclerView) fragment.binding.projectList).getMeasuredWidth();
        if (width > 0) {
            float swipeDistance = fragment.getResources().getDimension(R.dimen.project_item_height) * 2;
            adapter.swipeRatio = swipeDistance / width;
            adapter.notifyItemRangeChanged(0, adapter.getItemCount(), "swipeAmount");
        }
    }
}
