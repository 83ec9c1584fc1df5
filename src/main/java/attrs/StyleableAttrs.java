package attrs;

/** Attribute sets read by the app's custom views. */
public final class StyleableAttrs {
    /** The view's android:text, read as index 0. */
    public static final int[] textAttrs = {android.R.attr.text};
}
