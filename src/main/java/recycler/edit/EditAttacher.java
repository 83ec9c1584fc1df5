/*
 * Connects the EditAdapter already set on the RecyclerView to a new EditSessionHistory. It resets
 * the adapter's edits and creates one EditWatcher per item, so 3 items give watchers 0 to 2. It
 * points each watcher and the adapter at the given listener, then notifies every row with the
 * "Attach" payload so bound rows pick up their listeners. With no adapter set, only the history is
 * created.
 */
package recycler.edit;

import androidx.recyclerview.widget.RecyclerView;

import app.history.EditSessionHistory;

public final class EditAttacher {
    public final RecyclerView mRecyclerView;
    public final EditSessionHistory history;

    public EditAttacher(RecyclerView recyclerView, EditAdapter.EditListener listener) {
        this.mRecyclerView = recyclerView;
        this.history=new EditSessionHistory(0);
        final EditAdapter<?, ?> adapter = (EditAdapter<?, ?>) recyclerView.getAdapter();
        if(adapter==null) return;
        adapter.history = history;
        adapter.resetEdits();
        adapter.watchers = new EditWatcher[adapter.getItemCount()];
        for (int i = 0; i < adapter.getItemCount(); i++) {
            adapter.watchers[i] = new EditWatcher(adapter, i, adapter.history, adapter.mListener);
        }
        if(adapter.watchers!=null){
            for(EditWatcher watcher: adapter.watchers) watcher.listener = listener;
        }
        adapter.mListener = listener;
        adapter.notifyItemRangeChanged(0, adapter.getItemCount(), "Attach");
    }
}
