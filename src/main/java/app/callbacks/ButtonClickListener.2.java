package app.callbacks;

import ai.brivovia.mobula.R;
import ai.brivovia.mobula.model.database.project.Source;
import ai.brivovia.mobula.ui.MainActivity;
import ai.brivovia.mobula.ui.destination.ProjectItemHandler;
import ai.brivovia.mobula.ui.destination.TranscriptionDirections;
import ai.brivovia.mobula.ui.destination.TranscriptionLandingFragment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import app.common.NavigationHelper;
import app.navigation.NavigationController;
import app.recording.Recording;
import app.viewmodel.ProjectViewModel;

/**
 * Handles the three per-item buttons of a project row, picked by variant; the adapter and view
 * holder are shared by all three.
 */
public final class ButtonClickListener implements View.OnClickListener {
    // 0 opens the item, 1 asks to delete it, any other value asks to rename it
    public final int variant;
    public final TranscriptionLandingFragment.ProjectAdapter adapter;
    public final TranscriptionLandingFragment.ProjectAdapter.ItemViewHolder holder;

    @Override
    public final void onClick(final View view) {
        switch (this.variant) {
            case 0: {
                if (this.adapter.itemListener != null) {
                    // The position is read when the click happens, not when the listener is made,
                    // so it follows the row if items shift.
                    int position = this.holder.A();
                    ProjectItemHandler handler = (ProjectItemHandler) this.adapter.itemListener;
                    TranscriptionLandingFragment.ItemStates.ItemState state = handler.adapter.itemStates.get(position);
                    // A click on an expanded row only collapses it and tells the adapter that
                    // position changed; it opens the recording only when the row is collapsed.
                    if (state.expanded) {
                        state.expanded = false;
                        handler.adapter.x(position);
                    } else {
                        ProjectViewModel viewModel = handler.viewModel;
                        Recording recording = handler.fragment.recordings.get(position);
                        // The selection is stored on the shared view model before navigating, so
                        // the destination can read it as an active OPEN request.
                        ProjectViewModel.Selection selection = new ProjectViewModel.Selection(recording);
                        selection.active = true;
                        selection.operation = ProjectViewModel.Operation.OPEN;
                        viewModel.selection = selection;
                        viewModel.task = viewModel.new SelectionTask(recording);
                        NavigationController navController = NavigationHelper.findNavController(handler.fragment);
                        // The source and id are read back from the view model selection just set,
                        // which holds the same recording as above.
                        Recording selected = handler.viewModel.selection.recording;
                        Source source = selected.source;
                        String id = selected.id;
                        navController.navigateTo(new TranscriptionDirections.ActionOpenTranscription(false, source, id));
                    }
                }
                return;
            }
            case 1: {
                // With no item listener attached, clicks on this button do nothing.
                if (this.adapter.itemListener != null) {
                    int position = this.holder.A();
                    ProjectItemHandler handler = (ProjectItemHandler) this.adapter.itemListener;
                    AlertDialog.Builder builder = new AlertDialog.Builder(handler.fragment.h0());
                    builder.setTitle(R.string.landing_transcription_delete_confirm_title);
                    builder.setMessage(R.string.landing_transcription_delete_confirm_msg);
                    builder.setIcon(R.drawable.ic_baseline_warning_24);
                    TranscriptionLandingFragment.ProjectAdapter itemAdapter = handler.adapter;
                    ProjectViewModel viewModel = handler.viewModel;
                    // The position is captured now, so the delete confirmation acts on the row
                    // that was clicked even if the dialog stays open.
                    builder.setPositiveButton(R.string.ok, new DeleteConfirmListener(handler, itemAdapter, position, viewModel));
                    builder.setNegativeButton(R.string.cancel, DialogDismissListener.DELETE_CANCEL);
                    builder.setOnDismissListener(DeleteDismissListener.INSTANCE);
                    builder.create().show();
                }
                return;
            }
            default: {
                if (this.adapter.itemListener != null) {
                    int position = this.holder.A();
                    ProjectItemHandler handler = (ProjectItemHandler) this.adapter.itemListener;
                    Recording recording = handler.fragment.recordings.get(position);
                    AlertDialog.Builder builder = new AlertDialog.Builder(handler.fragment.h0());
                    builder.setTitle(R.string.landing_transcription_rename);
                    // The rename field starts with the current name fully selected, so typing
                    // replaces it and the single line keeps Enter from adding a newline.
                    EditText text = new EditText(handler.fragment.f0());
                    text.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
                    text.setText(recording.name);
                    // IME option 6 is the standard "done" action for the soft keyboard.
                    text.setImeOptions(6);
                    text.setSingleLine();
                    text.selectAll();
                    text.setOnFocusChangeListener(new RenameFocusListener(handler));
                    builder.setView(text);
                    ProjectViewModel viewModel = handler.viewModel;
                    builder.setPositiveButton(R.string.ok, new RenameConfirmListener(text, recording, viewModel));
                    builder.setNegativeButton(R.string.cancel, DialogDismissListener.RENAME_CANCEL);
                    TranscriptionLandingFragment.ProjectAdapter itemAdapter = handler.adapter;
                    builder.setOnDismissListener(new RenameDismissListener(handler, itemAdapter, position));
                    ((MainActivity) handler.fragment.f0()).setNavigationVisible(false);
                    builder.create().show();
                    // Focus is requested after show() so the dialog's field exists on screen when
                    // it takes focus.
                    text.requestFocus();
                }
                return;
            }
        }
    }

    public ButtonClickListener(TranscriptionLandingFragment.ProjectAdapter adapter,
            TranscriptionLandingFragment.ProjectAdapter.ItemViewHolder holder, int variant) {
        this.variant = variant;
        this.adapter = adapter;
        this.holder = holder;
    }
}
