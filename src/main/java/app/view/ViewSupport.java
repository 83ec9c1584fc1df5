package app.view;

import android.view.View;

/**
 * The androidx.core ViewCompat parts that the app.view classes use.
 */
public final class ViewSupport {

    /**
     * ViewCompat.AccessibilityViewProperty: a view property with its tag key, value type, content change type and minimum SDK.
     */
    public abstract static class ViewPropertyBase {
        public final int tagKey;
        public final Class<?> type;
        public final int contentChangeType;
        public final int minSdk;

        public ViewPropertyBase(int tagKey, Class<?> type, int contentChangeType, int minSdk) {
            this.tagKey = tagKey;
            this.type = type;
            this.contentChangeType = contentChangeType;
            this.minSdk = minSdk;
        }

        public abstract Object get(View view);

        public abstract void set(View view, Object value);

        public abstract boolean shouldUpdate(Object oldValue, Object newValue);

        /**
         * Null counts as false, so areEqual(null, false) is true and areEqual(null, true) is
         * false.
         */
        public static boolean areEqual(Boolean first, Boolean second) {
            return (first != null && first) == (second != null && second);
        }
    }

    /**
     * ViewCompat's API 28 framework calls for the accessibility heading and pane title.
     */
    public static final class AccessibilityCompat {
        /**
         * These framework methods exist from API 28 on, so callers must check the SDK level before
         * calling.
         */
        public static boolean getHeading(View view) {
            return view.isAccessibilityHeading();
        }

        public static void setHeading(View view, boolean heading) {
            view.setAccessibilityHeading(heading);
        }

        public static CharSequence getPaneTitle(View view) {
            return view.getAccessibilityPaneTitle();
        }

        public static void setPaneTitle(View view, CharSequence title) {
            view.setAccessibilityPaneTitle(title);
        }
    }

    /**
     * ViewCompat's API 30 framework calls for the state description.
     */
    public static final class StateDescriptionCompat {
        /**
         * These framework methods exist from API 30 on, so callers must check the SDK level first.
         */
        public static CharSequence getStateDescription(View view) {
            return view.getStateDescription();
        }

        public static void setStateDescription(View view, CharSequence description) {
            view.setStateDescription(description);
        }
    }

    /**
     * ViewCompat.OnUnhandledKeyEventListenerCompat without the view and event.
     */
    public interface UnhandledKeyCallback {
        /**
         * Returns true when the key was consumed.
         */
        boolean handleUnhandledKey();
    }
}
