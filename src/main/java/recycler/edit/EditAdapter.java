/*
 * RecyclerView adapter for text rows that tracks edits in place. It keeps the current text in
 * mData, remembers each row's pre-edit text, and maps each position whose text differs from that
 * text to the new value in mEdits. Once EditAttacher has set history and watchers, binding
 * attaches a FocusListener and that row's EditWatcher to the row's TextView, and recycling
 * detaches them. The watcher calls updateText on each change.
 */
package recycler.edit;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;

import app.history.EditSessionHistory;

public abstract class EditAdapter<TD extends EditableItem, VH extends EditViewHolder> extends RecyclerView.Adapter<VH> {
    public EditSessionHistory history;
    public EditWatcher[] watchers;

    /**
     * Stores the first text seen as original, then keeps mEdits to differences only: for "a"
     * edited to "ab", mEdits holds "ab"; edited back to "a", the entry is removed. A call with
     * unchanged text returns early and records nothing.
     */
    final public void updateText(int position, String value) {
        final EditableItem editable = mData.get(position);
        if(editable.text.equals(value)) return;
        if(editable.original == null) {editable.original = editable.text;}
        mData.get(position).text = value;
        if(editable.original.equals(value)) mEdits.remove(position);
        else mEdits.put(position, value);
    }

    public EditListener mListener;

    public final HashMap<Integer, String> mEdits = new HashMap<>();
    public final List<TD> mData;

    public EditAdapter(List<TD> data) {
        mData = data;
    }

    @Override
    public void onBindViewHolder(VH holder, int position){
        // A null history means EditAttacher has not run, so there are no watchers to attach.
        if(history==null) return;
        final TextView vh = holder.getTextView();
        // The watcher index comes from holder.getAdapterPosition() rather than the bound position argument.
        final int p = holder.getAdapterPosition();
        vh.setOnFocusChangeListener(new FocusListener(this, p));
        vh.addTextChangedListener(watchers[p]);
    }

    @Override
    public void onBindViewHolder(VH holder, int position, List<Object> payload) {
        // An empty payload asks for a full bind; the "Attach" payload sent by EditAttacher only
        // attaches listeners.
        if(payload.isEmpty()){
            onBindViewHolder(holder, position);
        }else{
            if(history==null) return;
            if(payload.contains("Attach")){
                final TextView vh = holder.getTextView();
                final int p = holder.getAdapterPosition();
                vh.setOnFocusChangeListener(new FocusListener(this, p));
                vh.addTextChangedListener(watchers[p]);
            }
        }
    }

    @Override
    final public void onViewRecycled(VH holder) {
        final EditViewHolder h = holder;
        if(history==null) return;
        final TextView vh = h.getTextView();
        final int position = h.getAdapterPosition();
        // Disabling first keeps the watcher from recording anything while its view is handed to
        // another row.
        watchers[position].enabled = false;
        vh.setOnFocusChangeListener(null);
        vh.removeTextChangedListener(watchers[position]);
    }

    /**
     * Clears every row's original, so the next updateText takes the text at that moment as the new
     * baseline.
     */
    final public void resetEdits() {
        mEdits.clear();
        for (final TD editable : mData) {
            editable.original = null;
        }
    }

    public static interface EditListener {}

    @Override
    final public int getItemCount() { return mData.size(); }
}
