/*
 * One class that serves unrelated roles chosen by the constructor, with target and delegate
 * reinterpreted for each role. As a SupportSQLiteQuery, target is the SQL string and delegate an
 * optional Object[] of arguments. For an EditText, delegate is an EmojiTextHelper used for key
 * listeners, input connections and the emoji enable flag. getRootView treats target as a
 * ConstraintLayout, and the RoomDatabase constructor pairs the database with a set that compares
 * entries by reference. Each method casts the fields to the type its role expects, so calling it
 * on an instance built for another role throws ClassCastException.
 */
package ui;

import android.content.res.TypedArray;
import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;
import emoji.EmojiCompat;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Objects;
import java.util.concurrent.locks.ReadWriteLock;

import binding.HasRootView;

import emoji.EmojiInputConnection;
import emoji.EmojiKeyListener;
import emoji.EmojiTextHelper;
import emoji.EmojiTextWatcher;

import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteQuery;

import androidx.core.util.Preconditions;

import androidx.room.RoomDatabase;

import util.SharedHelpers;

public final class EditTextHelper implements HasRootView, SupportSQLiteQuery {
    public final Object target;
    public final Object delegate;

    /**
     * Stores both objects as given; which methods apply depends on their runtime types.
     */
    public EditTextHelper(Object target, Object delegate) {
        this.target = target;
        this.delegate = delegate;
    }

    /**
     * Key-only form: getSql returns str, and bindTo binds nothing because delegate is null.
     */
    public EditTextHelper(String str) {
        this.target = str;
        this.delegate = null;
    }

    /**
     * target becomes an empty set whose membership uses == rather than equals, and delegate keeps
     * the database.
     */
    public EditTextHelper(RoomDatabase handle) {
        this.target = Collections.newSetFromMap(new IdentityHashMap());
        this.delegate = handle;
    }

    /**
     * Emoji role: delegate wraps the same EditText in an EmojiTextHelper, and the key-listener,
     * input-connection and enable methods reach it through its helper field.
     */
    public EditTextHelper(EditText editText) {
        this.target = editText;
        this.delegate = new EmojiTextHelper(editText);
    }

    /**
     * Binds each argument by runtime type, in array order. Float and Double widen to double; Long,
     * Integer, Short and Byte widen to long; Boolean binds as 1 or 0; byte[] binds as a blob;
     * String binds as text. Example: {"a", 3, null} binds text at 1, long 3 at 2 and null at 3.
     * Any other type throws IllegalArgumentException after the earlier arguments have already been
     * bound.
     */
    @Override
    public final void bindTo(SupportSQLiteProgram program) {
        Object[] args = (Object[]) this.delegate;
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                // bind indices start at 1
                int index = i + 1;
                Object obj = args[i];
                if (obj == null) {
                    program.bindNull(index);
                } else {
                    double d;
                    if (obj instanceof byte[]) {
                        program.bindBlob(index, (byte[]) obj);
                    } else if (obj instanceof Float) {
                        d = ((Float) obj).floatValue();
                        program.bindDouble(index, d);
                    } else if (obj instanceof Double) {
                        d = ((Double) obj).doubleValue();
                        program.bindDouble(index, d);
                    } else {
                        long longValue;
                        if (obj instanceof Long) {
                            longValue = ((Long) obj).longValue();
                            program.bindLong(index, longValue);
                        } else {
                            int intValue;
                            if (obj instanceof Integer) {
                                intValue = ((Integer) obj).intValue();
                                longValue = intValue;
                                program.bindLong(index, longValue);
                            } else if (obj instanceof Short) {
                                intValue = ((Short) obj).shortValue();
                                longValue = intValue;
                                program.bindLong(index, longValue);
                            } else if (obj instanceof Byte) {
                                intValue = ((Byte) obj).byteValue();
                                longValue = intValue;
                                program.bindLong(index, longValue);
                            } else if (obj instanceof String) {
                                String string = (String) obj;
                                program.bindString(index, string);
                            } else if (obj instanceof Boolean) {
                                boolean boolValue = ((Boolean) obj).booleanValue();
                                longValue = boolValue ? 1 : 0;
                                program.bindLong(index, longValue);
                            } else {
                                throw new IllegalArgumentException("Cannot bind " + obj + " at index " + index + " Supported types: null, byte[], float, double, long, int, short, byte, string");
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final View getRootView() {
        // A plain cast, so this works only when target holds a ConstraintLayout.
        return (ConstraintLayout) this.target;
    }

    /**
     * A NumberKeyListener passes through unwrapped. An existing EmojiKeyListener is returned as
     * is, null stays null, and any other listener is wrapped once in EmojiKeyListener. The
     * requireNonNull throws if the emoji helper is absent.
     */
    public final KeyListener filterKeyListener(KeyListener keyListener) {
        if (keyListener instanceof NumberKeyListener) {
            return keyListener;
        }
        Objects.requireNonNull(((EmojiTextHelper) this.delegate).helper);
        return keyListener instanceof EmojiKeyListener ? keyListener : keyListener == null ? null : new EmojiKeyListener(keyListener);
    }

    /**
     * Does nothing when the watcher already has this state. Otherwise it first unregisters any
     * pending init callback from EmojiCompat and then stores the flag. Enabling also applies the
     * current EmojiCompat load state to the edit text right away.
     */
    public final void setEnabled(boolean enabled) {
        EmojiTextWatcher textWatcher = ((EmojiTextHelper) this.delegate).helper.textWatcher;
        if (textWatcher.enabled != enabled) {
            if (textWatcher.initCallback != null) {
                EmojiCompat emojiCompat = EmojiCompat.get();
                EmojiTextWatcher.InitCallback initCallback = textWatcher.initCallback;
                Objects.requireNonNull(emojiCompat);
                Preconditions.checkNotNull(initCallback, "initCallback cannot be null");
                ((ReadWriteLock) emojiCompat.initLock).writeLock().lock();
                // The unlock sits in finally, so the write lock is released even if the removal
                // throws.
                try {
                    emojiCompat.initCallbacks.remove(initCallback);
                } finally {
                    ((ReadWriteLock) emojiCompat.initLock).writeLock().unlock();
                }
            }
            // Any pending init callback has already been unregistered, so after a disable no
            // callback from this watcher remains registered.
            textWatcher.enabled = enabled;
            if (!enabled) {
                return;
            }
            EmojiTextWatcher.applyLoadState(textWatcher.editText, EmojiCompat.get().getLoadState());
        }
    }

    /**
     * Returns null for a null connection and returns an EmojiInputConnection unchanged. Any other
     * connection is wrapped around the helper's edit text together with the given EditorInfo.
     */
    public final InputConnection onCreateInputConnection(InputConnection inputConnection, EditorInfo editorInfo) {
        EmojiTextHelper emojiHelper = (EmojiTextHelper) this.delegate;
        Objects.requireNonNull(emojiHelper);
        if (inputConnection == null) {
            return null;
        }
        EmojiTextHelper.Impl impl = emojiHelper.helper;
        Objects.requireNonNull(impl);
        return inputConnection instanceof EmojiInputConnection ? inputConnection : new EmojiInputConnection(impl.editText, inputConnection, editorInfo);
    }

    /**
     * The enable flag defaults to true and is read from index 14 of SharedHelpers.editTextAttrs
     * only when that attribute has a value. The flag is applied after the TypedArray is recycled.
     */
    public final void init(AttributeSet attributeSet, int defStyleAttr) {
        boolean enabled = true;
        TypedArray typedArray = ((EditText) this.target).getContext().obtainStyledAttributes(attributeSet, SharedHelpers.editTextAttrs, defStyleAttr, 0);
        try {
            if (typedArray.hasValue(14)) {
                enabled = typedArray.getBoolean(14, true);
            }
        } finally {
            // Recycled in finally, so the array is released even if reading an attribute throws.
            typedArray.recycle();
        }
        setEnabled(enabled);
    }

    @Override
    public final String getSql() {
        // A plain cast, so only instances whose target is a String can answer.
        return (String) this.target;
    }

    @Override
    public final int getArgCount() {
        // Returns zero when no argument array was given, which matches bindTo binding nothing in
        // that case.
        return delegate == null ? 0 : ((Object[]) delegate).length;
    }
}
