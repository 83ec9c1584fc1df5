/*
 * Sets whether window content stays inset from the system bars, through the API 30 call or, on
 * older versions, through legacy layout flags.
 */
package display;

import android.os.Build;
import android.view.View;
import android.view.Window;

/** Lets the content draw behind the system bars. */
public final class WindowUtils {

    public static void setDecorFitsSystemWindows(Window window, boolean decorFitsSystemWindows) {
        if (Build.VERSION.SDK_INT >= 30) {
            window.setDecorFitsSystemWindows(decorFitsSystemWindows);
            return;
        }
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        View decor = window.getDecorView();
        int visibility = decor.getSystemUiVisibility();
        // Fitting clears the three layout flags and not fitting sets them; all other visibility
        // bits are kept.
        decor.setSystemUiVisibility(decorFitsSystemWindows ? visibility & ~flags : visibility | flags);
    }
}
