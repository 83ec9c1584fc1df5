package view;

import android.view.View;

import androidx.core.view.ViewCompat;

import java.util.WeakHashMap;

import app.view.ViewPropertyAnimatorWrapper;

/** androidx.core ViewCompat's animator map and relative padding, under the name the copied button code uses. */
public final class TranscriptionClickListener {
    public static final WeakHashMap<View, ViewPropertyAnimatorWrapper> animatorMap = new WeakHashMap<>();

    /** ViewCompat's getPaddingStart, getPaddingEnd and setPaddingRelative. */
    public static class RelativePadding extends ViewCompat {
    }
}
