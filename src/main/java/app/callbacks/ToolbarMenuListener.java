/*
 * Dispatches taps on the transcription toolbar menu by item id. The edit item emits an edit event
 * and raises the editing flag in the shared TranscriptViewModel. The export item navigates through
 * the fragment's nav controller.
 */
package app.callbacks;

import ai.brivovia.mobula.R;
import ai.brivovia.mobula.ui.destination.TranscriptionFragment;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.navigation.fragment.NavHostFragment;

import viewmodel.TranscriptViewModel;

/** Menu of a transcribed recording's toolbar: "edit" starts edit mode, "export" opens the export screen. */
public final class ToolbarMenuListener implements Toolbar.OnMenuItemClickListener {
    public final TranscriptionFragment fragment;
    public final TranscriptViewModel viewModel;
    public final int kind;

    public ToolbarMenuListener(TranscriptionFragment fragment, TranscriptViewModel viewModel, int kind) {
        this.fragment = fragment;
        this.viewModel = viewModel;
        this.kind = kind;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.menu_transcription_edit) {
            // The event is set before the editing flag. Both are setValue calls, so this must run
            // on the main thread.
            viewModel.editEvents.setValue(new TranscriptViewModel.EditEvent<>(2));
            viewModel.editing.setValue(true);
            return true;
        }
        if (item.getItemId() == R.id.menu_transcription_export) {
            NavHostFragment.findNavController(fragment).navigate(R.id.action_show_export);
            return true;
        }
        // Any other item is reported as unhandled so the toolbar can pass it on.
        return false;
    }
}
