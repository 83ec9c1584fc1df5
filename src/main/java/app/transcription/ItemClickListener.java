/*
 * Routes taps on a transcript row and on its text to the content fragment's selectItem. It passes
 * mode 3, the item-click source, and the holder's current adapter position.
 */
package app.transcription;

import android.view.View;

public final class ItemClickListener implements View.OnClickListener {

    public final int mode;
    public final TranscriptionContentFragment.TranscriptionAdapter adapter;
    public final TranscriptionContentFragment.TranscriptionAdapter.TranscriptionViewHolder holder;

    public ItemClickListener(TranscriptionContentFragment.TranscriptionAdapter adapter,
                             TranscriptionContentFragment.TranscriptionAdapter.TranscriptionViewHolder holder, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // Mode 0 is set on the row view and mode 1 on its text view; both take the same path.
        switch (mode) {
            case 0:
                // Item view clicked.
                adapter.getFragment().selectItem(holder.getAdapterPosition(), 3);
                return;
            default:
                // Text view clicked.
                adapter.getFragment().selectItem(holder.getAdapterPosition(), 3);
                return;
        }
    }
}
