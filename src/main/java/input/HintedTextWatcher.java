package input;

import ai.brivovia.mobula.R;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/** Checks a password field against the rule on each edit, hints the rule while it fails, and tells the listener. */
public final class HintedTextWatcher implements TextWatcher {
    public final EditText editText;
    public final FieldValidator.Listener listener;

    public HintedTextWatcher(EditText editText, FieldValidator.Listener listener) {
        this.editText = editText;
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean valid = FieldValidator.isValidPassword(s);
        // An empty field shows no error even though it is invalid. The listener still receives
        // false.
        editText.setError(valid || s.length() == 0 ? null : editText.getContext().getString(R.string.register_passwd_rule));
        // Called after every edit, even when validity did not change.
        listener.onValidityChanged(valid);
    }
}
