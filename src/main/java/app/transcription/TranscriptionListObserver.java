/*
 * Reacts to three kinds of LiveData from a TranscriptionContentFragment, chosen by kind. Kind 0
 * takes a playback position and advances the selected segment, kind 1 takes an index and selects
 * it, and any other kind handles edit events. Every selection goes through owner.selectItem with a
 * source code of 4, 5 or 6. Edit events start or finish editing on editViewModel, and events 5 and
 * 6 write an EditItem's before or after text back into one adapter row.
 */
package app.transcription;

import androidx.lifecycle.Observer;

import viewmodel.TranscriptViewModel;

import recycler.edit.EditItem;

import java.util.Map;

/**
 * handle edit state change
 */
public final class TranscriptionListObserver implements Observer<Object> {
    public final int kind;
    public final TranscriptionContentFragment owner;

    public TranscriptionListObserver(TranscriptionContentFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onChanged(Object value) {
        // Stays 0 when the position is 0, so rewinding to the start selects the first segment.
        int index = 0;
        switch (kind) {
            case 0: {
                Integer position = (Integer) value;
                if (owner.items != null) {
                    // Example: the selection is at 2 and items[3].startTime is 5000. Position 4999
                    // returns, and position 5000 selects 3. With no current selection, or with the
                    // last item selected, nothing changes.
                    if (position.intValue() != 0) {
                        Integer current = owner.editViewModel.selectedIndex.getValue();
                        if (current == null) {
                            return;
                        }
                        index = current.intValue() + 1;
                        // only move on once the position reaches the next segment
                        if (index >= owner.items.size() || position.intValue() < owner.items.get(index).startTime) {
                            return;
                        }
                    }
                    owner.selectItem(index, 4);
                }
                return;
            }
            case 1: {
                Integer position = (Integer) value;
                owner.selectItem(position, 5);
                return;
            }
            default: {
                TranscriptViewModel.EditEvent editEvent = (TranscriptViewModel.EditEvent) value;
                int eventKind = editEvent.kind;
                // Event 2 begins editing and event 3 finishes it. Edits are written to
                // projectViewModel only when transcriptions are loaded, but finishEditing runs in
                // either case.
                if (eventKind == 2) {
                    //begin editing
                    owner.editViewModel.beginEditing(owner.binding.transcriptionList);
                } else if (eventKind == 3) {
                    //finish editing
                    if (owner.transcriptions != null) {
                        Map<Integer, String> edits = owner.editViewModel.getEditedTexts();
                        owner.projectViewModel.applyEdits(edits, owner.transcriptions);
                    }

                    owner.editViewModel.finishEditing();
                } else {
                    // Event 5 restores an item's before text and event 6 its after text. Any other
                    // event kind, or a null payload, is ignored.
                    EditItem editItem;
                    String text;
                    if (eventKind == 5) {
                        if (editEvent.payload == null) {
                            return;
                        }
                        editItem = (EditItem) editEvent.payload;
                        text = editItem.before;
                    } else {
                        if (eventKind != 6) {
                            return;
                        }
                        if (editEvent.payload == null) {
                            return;
                        }
                        editItem = (EditItem) editEvent.payload;
                        text = editItem.after;
                    }
                    // The row text is updated and selected before notifyItemChanged, which passes
                    // the event as payload so the bound holder can do a partial update.
                    owner.adapter.updateText(editItem.position, text);
                    owner.selectItem(editItem.position, 6);
                    owner.adapter.notifyItemChanged(editItem.position, editEvent);
                }
                return;
            }
        }
    }
}
