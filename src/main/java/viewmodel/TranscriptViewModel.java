package viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.DispatchingCallback;
import recycler.edit.EditAdapter;
import recycler.edit.EditAttacher;

import java.util.HashMap;
import java.util.Map;

/**
 * State the transcription screen's parts share while a transcribed recording is browsed: the
 * selected sentence, the player's position and requests, and the editing session with its events.
 */
public final class TranscriptViewModel extends ViewModel {
    public final MutableLiveData<Integer> selectedIndex = new MutableLiveData<>();
    public final MutableLiveData<Integer> itemCount = new MutableLiveData<>();
    /** Where the player is to seek to, in ms. */
    public final MutableLiveData<Integer> seekPosition = new MutableLiveData<>();
    /** Where the player is, in ms, while it plays. */
    public final MutableLiveData<Integer> playbackPosition = new MutableLiveData<>();
    /** Sentence that previous/next asks for. */
    public final MutableLiveData<Integer> requestedIndex = new MutableLiveData<>();
    /**
     * Starts false, so observers see not editing before any session begins.
     */
    public final MutableLiveData<Boolean> editing = new MutableLiveData<>(false);
    public final MutableLiveData<EditEvent> editEvents = new MutableLiveData<>();

    public EditAttacher attacher;

    /** Starts recording the text changes of the list's rows into a new history. */
    public final void beginEditing(RecyclerView recyclerView) {
        // Replaces any earlier attacher; the edits themselves live in the list's adapter.
        attacher = new EditAttacher(recyclerView, new DispatchingCallback(this, 0));
    }

    /** Row to new text, for each row whose text differs from its text before editing. */
    public final Map<Integer, String> getEditedTexts() {
        Map<Integer, String> edits = getUnsavedEdits();
        // A copy, so later edits or a reset leave the returned map unchanged; empty when editing
        // never began or the list has no adapter.
        return edits == null ? new HashMap<>() : new HashMap<>(edits);
    }

    /**
     * The adapter's own map, not a copy; null without an attacher or an adapter.
     */
    public final Map<Integer, String> getUnsavedEdits() {
        if (attacher == null) return null;
        EditAdapter<?, ?> adapter = (EditAdapter<?, ?>) attacher.mRecyclerView.getAdapter();
        return adapter == null ? null : adapter.mEdits;
    }

    public final void finishEditing() {
        if (attacher != null) {
            // The adapter's edits are cleared first; once attacher is null, getUnsavedEdits
            // returns null.
            EditAdapter<?, ?> adapter = (EditAdapter<?, ?>) attacher.mRecyclerView.getAdapter();
            if (adapter != null) adapter.resetEdits();
            attacher = null;
        }
        // setValue: call finishEditing on the main thread only.
        editing.setValue(false);
    }

    /** Kinds: 2 begin editing, 3 finish, 4 text changed, 5 undo, 6 redo (payload the EditItem). */
    public static class EditEvent<T> {
        public final int kind;
        public final T payload;

        public EditEvent(int kind) {
            this(kind, null);
        }

        public EditEvent(int kind, T payload) {
            this.kind = kind;
            this.payload = payload;
        }
    }
}
