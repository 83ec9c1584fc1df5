/*
 * Constructing the helper creates an EmojiTextWatcher for the EditText and registers it as a
 * text-change listener at once, so processing starts with the next edit.
 */
package emoji;

import android.widget.EditText;

/** emoji2-views-helper's EmojiEditTextHelper: hooks an EmojiTextWatcher into the EditText. */
public final class EmojiTextHelper {
    public final Impl helper;

    public EmojiTextHelper(EditText editText) {
        this.helper = new Impl(editText);
    }

    public static final class Impl {
        public final EditText editText;
        public final EmojiTextWatcher textWatcher;

        public Impl(EditText editText) {
            this.editText = editText;
            this.textWatcher = new EmojiTextWatcher(editText);
            editText.addTextChangedListener(this.textWatcher);
        }
    }
}
