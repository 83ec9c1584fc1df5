/*
 * Wraps an editor's InputConnection so that deletions the keyboard sends around the cursor remove
 * whole emoji, falling back to the wrapped connection when emoji2 does not handle them.
 */
package emoji;

import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;

/** emoji2-views-helper's EmojiInputConnection: surrounding-text deletes remove whole emoji. */
public final class EmojiInputConnection extends InputConnectionWrapper {
    public final TextView textView;

    public EmojiInputConnection(TextView textView, InputConnection inputConnection, EditorInfo editorInfo) {
        // false means the target connection cannot be replaced later through setTarget.
        super(inputConnection, false);
        this.textView = textView;
        // EmojiCompat.get throws when EmojiCompat is not initialized, so updateEditorInfo runs
        // only when it is configured.
        if (EmojiCompat.isConfigured()) {
            EmojiCompat.get().updateEditorInfo(editorInfo);
        }
    }

    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        return EmojiCompat.handleDeleteSurroundingText(this, textView.getEditableText(), beforeLength, afterLength, false)
                || super.deleteSurroundingText(beforeLength, afterLength);
    }

    @Override
    public boolean deleteSurroundingTextInCodePoints(int beforeLength, int afterLength) {
        // The final true makes the lengths count code points instead of UTF-16 chars.
        return EmojiCompat.handleDeleteSurroundingText(this, textView.getEditableText(), beforeLength, afterLength, true)
                || super.deleteSurroundingTextInCodePoints(beforeLength, afterLength);
    }
}
