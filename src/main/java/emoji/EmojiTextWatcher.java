/*
 * Turns emoji in newly typed text into EmojiCompat spans. Each text change is processed at once if
 * EmojiCompat has loaded; otherwise one lazily created init callback is registered. When loading
 * finishes, that callback reprocesses the whole field and restores the selection. The callback
 * holds the EditText only weakly, so a waiting callback does not keep it alive.
 */
package emoji;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.emoji2.text.EmojiCompat;

import java.lang.ref.WeakReference;

/** emoji2-views-helper's EmojiTextWatcher: turns typed emoji into spans once EmojiCompat has loaded. */
public final class EmojiTextWatcher implements TextWatcher {
    public final EditText editText;
    public boolean enabled = true;
    public InitCallback initCallback;

    public EmojiTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int after) {
        // Skipped in layout preview, when disabled, for pure deletions where more chars are
        // removed than inserted, and when the text cannot hold spans.
        if (editText.isInEditMode() || !enabled || before > after || !(text instanceof Spannable)) {
            return;
        }
        EmojiCompat emojiCompat = EmojiCompat.get();
        int loadState = emojiCompat.getLoadState();
        if (loadState == EmojiCompat.LOAD_STATE_SUCCEEDED) {
            // Only the inserted range, start to start + after, is scanned, with no limit on the
            // number of emoji.
            emojiCompat.process(text, start, start + after, Integer.MAX_VALUE, EmojiCompat.REPLACE_STRATEGY_DEFAULT);
        } else if (loadState == EmojiCompat.LOAD_STATE_LOADING || loadState == EmojiCompat.LOAD_STATE_DEFAULT) {
            if (initCallback == null) {
                initCallback = new InitCallback(editText);
            }
            // Registration repeats on each change while loading, but the same callback object is
            // reused every time.
            emojiCompat.registerInitCallback(initCallback);
        }
    }

    @Override
    public void afterTextChanged(Editable text) {
    }

    public static void applyLoadState(EditText editText, int loadState) {
        if (loadState != EmojiCompat.LOAD_STATE_SUCCEEDED || editText == null || !editText.isAttachedToWindow()) {
            return;
        }
        Editable text = editText.getEditableText();
        int start = Selection.getSelectionStart(text);
        int end = Selection.getSelectionEnd(text);
        EmojiCompat.get().process(text);
        // The selection is read before process and set again after it. A bound of -1 means there
        // is none, so only the non-negative bounds are reapplied.
        if (start >= 0 && end >= 0) {
            Selection.setSelection(text, start, end);
        } else if (start >= 0) {
            Selection.setSelection(text, start);
        } else if (end >= 0) {
            Selection.setSelection(text, end);
        }
    }

    public static final class InitCallback extends EmojiCompat.InitCallback {
        public final WeakReference<EditText> editText;

        public InitCallback(EditText editText) {
            this.editText = new WeakReference<>(editText);
        }

        @Override
        public void onInitialized() {
            applyLoadState(editText.get(), EmojiCompat.LOAD_STATE_SUCCEEDED);
        }
    }
}
