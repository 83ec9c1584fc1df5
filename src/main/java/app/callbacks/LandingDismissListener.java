/*
 * When a project item's dialog closes, restores the main navigation, clears the opened flag on
 * that item's state and redraws only that row. The position is fixed at construction, so it must
 * still refer to the same item when the dialog is dismissed.
 */
package app.callbacks;

import ai.brivovia.mobula.ui.MainActivity;
import ai.brivovia.mobula.ui.destination.ProjectItemHandler;
import ai.brivovia.mobula.ui.destination.TranscriptionLandingFragment;

import android.content.DialogInterface;

public final class LandingDismissListener implements DialogInterface.OnDismissListener {
    public final ProjectItemHandler host;
    public final TranscriptionLandingFragment.ProjectAdapter adapter;
    public final int position;

    public LandingDismissListener(ProjectItemHandler host, TranscriptionLandingFragment.ProjectAdapter adapter,
                                  int position) {
        this.host = host;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        ((MainActivity) host.fragment.requireActivity()).setNavigationVisible(true);
        adapter.itemStates.getState(position).opened = false;
        adapter.notifyItemChanged(position);
    }
}
