/*
 * Sets a MaterialButton's background by calling a non-public method through reflection.
 */
package button;

import android.graphics.drawable.Drawable;

import com.google.android.material.button.MaterialButton;

import java.lang.reflect.Method;

/** Calls MaterialButton's package-private setInternalBackground, which sets the background without marking it overwritten. */
public final class MaterialButtonBackground {

    public static void setInternalBackground(MaterialButton button, Drawable background) {
        try {
            // The method is looked up again on each call, and setAccessible lifts the
            // package-private access check.
            Method method = MaterialButton.class.getDeclaredMethod("setInternalBackground", Drawable.class);
            method.setAccessible(true);
            method.invoke(button, background);
        } catch (ReflectiveOperationException e) {
            // Any reflective failure, including a lookup that finds no such method or an exception
            // thrown inside it, is rethrown unchecked as IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
