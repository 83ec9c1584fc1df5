/*
 * Exposes a view's accessibility state description through the shared property base, with a
 * state-description content-change type and the R version code. Reads and writes go through
 * StateDescriptionCompat. TextUtils.equals compares by content and counts two nulls as equal, so
 * an update happens only when the text actually changes.
 */
package app.view;

import ai.brivovia.mobula.R;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

public final class StateDescriptionProperty extends ViewSupport.ViewPropertyBase {
    public StateDescriptionProperty(Class type) {
        super(R.id.tag_state_description, type, AccessibilityEvent.CONTENT_CHANGE_TYPE_STATE_DESCRIPTION, Build.VERSION_CODES.R);
    }

    @Override
    public final Object get(View view) {
        return ViewSupport.StateDescriptionCompat.getStateDescription(view);
    }

    @Override
    public final void set(View view, Object value) {
        ViewSupport.StateDescriptionCompat.setStateDescription(view, (CharSequence) value);
    }

    @Override
    public final boolean shouldUpdate(Object oldValue, Object newValue) {
        return !TextUtils.equals((CharSequence) oldValue, (CharSequence) newValue);
    }
}
