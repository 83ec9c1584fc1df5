/*
 * Drives the edit controller's three buttons through one listener class, with the mode passed in
 * choosing between finish, redo and undo. Redo and undo move a shared cursor, history.index, over
 * the attacher's list of edits. Each step posts an EditEvent through the view model so its
 * observers can apply the change. After each step the listener works out again which of the undo
 * and redo buttons can still act.
 */
package app.transcription;

import android.view.View;

import androidx.lifecycle.MutableLiveData;

import recycler.edit.EditAttacher;
import recycler.edit.EditItem;
import history.EditHistory;
import viewmodel.TranscriptViewModel;

public final class EditControllerClickListener implements View.OnClickListener {

    /**
     * Mode 0 finishes editing, 1 redoes, and any other value undoes; EditControllerFragment wires
     * up 0, 1 and 2.
     */
    public final int mode;
    public final EditControllerFragment fragment;

    public EditControllerClickListener(EditControllerFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View button) {
        EditItem item = null;
        switch (mode) {
            case 0:
                fragment.finishEditing();
                return;
            case 1: {
                // Redo: step forward in the edit history.
                TranscriptViewModel viewModel = fragment.editViewModel;
                MutableLiveData editEvents = viewModel.editEvents;
                EditHistory history = viewModel.attacher.history;
                // history.index counts the edits currently applied, so redo takes the edit at that
                // index and moves past it. Example: three edits with index 2 applies edits[2] and
                // leaves index at 3.
                if (history.index < history.edits.size()) {
                    item = (EditItem) history.edits.get(history.index);
                    history.index++;
                }
                // Kind 6 marks a redo; the event is posted even when nothing was left to redo, and
                // then it carries a null item.
                editEvents.setValue(new TranscriptViewModel.EditEvent<>(6, item));
                fragment.binding.undoButton.setEnabled(true);
                EditAttacher attacher = fragment.editViewModel.attacher;
                // Redo turns off once the cursor reaches the end of the list, as in the example
                // above where index 3 equals the size.
                if (attacher == null || attacher.history.index >= attacher.history.edits.size()) {
                    fragment.binding.redoButton.setEnabled(false);
                }
                return;
            }
            default: {
                // Undo: step back in the edit history.
                TranscriptViewModel viewModel = fragment.editViewModel;
                MutableLiveData editEvents = viewModel.editEvents;
                EditHistory history = viewModel.attacher.history;
                int index = history.index;
                // At index 0 nothing is undone and the event carries null. Otherwise the cursor
                // steps back and the edit now under it is reverted, e.g. index 3 becomes 2 and
                // edits[2] is reverted.
                if (index != 0) {
                    index--;
                    history.index = index;
                    item = (EditItem) history.edits.get(index);
                }
                // Kind 5 marks an undo.
                editEvents.setValue(new TranscriptViewModel.EditEvent<>(5, item));
                fragment.binding.redoButton.setEnabled(true);
                EditAttacher attacher = fragment.editViewModel.attacher;
                if (attacher == null || attacher.history.index <= 0) {
                    fragment.binding.undoButton.setEnabled(false);
                }
                return;
            }
        }
    }
}
