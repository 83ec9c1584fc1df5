/*
 * TextWatcher for one row. While enabled by FocusListener, it pushes each change into the adapter
 * and appends an EditItem to the shared EditSessionHistory, then signals the listener's view
 * model. beforeTextChanged must run before onTextChanged so that mBefore holds the previous text.
 */
package recycler.edit;

import android.text.Editable;
import android.text.TextWatcher;

import app.callbacks.DispatchingCallback;
import app.history.EditSessionHistory;
import viewmodel.TranscriptViewModel;

public final class EditWatcher implements TextWatcher {
    public final EditAdapter<?, ?> adapter;
    public final int position;
    public final EditSessionHistory history;
    /**
     * Starts false, so text set while the row lacks focus is not recorded.
     */
    public boolean enabled = false;
    public String mBefore;
    public EditAdapter.EditListener listener;

    public EditWatcher(EditAdapter<?, ?> adapter, int position, EditSessionHistory history,
                       EditAdapter.EditListener listener) {
        this.adapter = adapter;
        this.position = position;
        this.history = history;
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int after) {
        if(!enabled) return;
        // Saved here to become EditItem.before in the next onTextChanged call.
        mBefore = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int after) {
        if(!enabled) return;
        adapter.updateText(position, s.toString());
        final EditItem item = new EditItem(position, start, before, after, mBefore, s.toString());
        // drop entries past the current index, then trim the history to its limit
        while (history.items.size() > history.index) {
            history.items.removeLast();
        }
        history.items.add(item);
        history.index++;
        if (history.maxSize >= 0) {
            while (history.items.size() > history.maxSize) {
                history.items.removeFirst();
                history.index--;
            }
            if (history.index < 0) history.index = 0;
        }
        final EditAdapter.EditListener listener = this.listener;
        // The listener must be a DispatchingCallback whose target is a TranscriptViewModel, or
        // these casts throw ClassCastException.
        if(listener!=null) ((TranscriptViewModel) ((DispatchingCallback) listener).target)
                .editEvents.setValue(new TranscriptViewModel.EditEvent<>(4));
    }

    @Override
    public void afterTextChanged(Editable s) {}
}
