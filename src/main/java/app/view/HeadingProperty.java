/*
 * Exposes a view's accessibility heading flag through the shared property base. The constructor
 * passes the base its view tag, the Boolean value type, an undefined content-change type and the P
 * version code. get and set delegate to AccessibilityCompat, and shouldUpdate reports a change
 * only when areEqual finds the two Booleans different.
 */
package app.view;

import ai.brivovia.mobula.R;

import android.os.Build;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

public final class HeadingProperty extends ViewSupport.ViewPropertyBase {
    public HeadingProperty() {
        super(R.id.tag_accessibility_heading, Boolean.class, AccessibilityEvent.CONTENT_CHANGE_TYPE_UNDEFINED, Build.VERSION_CODES.P);
    }

    @Override
    public final Object get(View view) {
        return ViewSupport.AccessibilityCompat.getHeading(view);
    }

    @Override
    public final void set(View view, Object value) {
        ViewSupport.AccessibilityCompat.setHeading(view, (Boolean) value);
    }

    @Override
    public final boolean shouldUpdate(Object oldValue, Object newValue) {
        return !areEqual((Boolean) oldValue, (Boolean) newValue);
    }
}
