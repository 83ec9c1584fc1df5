/*
 * Exposes a view's accessibility pane title through the shared property base, with a pane-title
 * content-change type and the P version code. shouldUpdate uses TextUtils.equals, which counts two
 * nulls as equal and compares text by content. Different CharSequence objects holding the same
 * characters therefore trigger no update.
 */
package app.view;

import ai.brivovia.mobula.R;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

public final class PaneTitleProperty extends ViewSupport.ViewPropertyBase {
    public PaneTitleProperty(Class type) {
        super(R.id.tag_accessibility_pane_title, type, AccessibilityEvent.CONTENT_CHANGE_TYPE_PANE_TITLE, Build.VERSION_CODES.P);
    }

    @Override
    public final Object get(View view) {
        return ViewSupport.AccessibilityCompat.getPaneTitle(view);
    }

    @Override
    public final void set(View view, Object value) {
        ViewSupport.AccessibilityCompat.setPaneTitle(view, (CharSequence) value);
    }

    @Override
    public final boolean shouldUpdate(Object oldValue, Object newValue) {
        return !TextUtils.equals((CharSequence) oldValue, (CharSequence) newValue);
    }
}
