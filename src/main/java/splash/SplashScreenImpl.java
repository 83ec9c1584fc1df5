package splash;

import android.app.Activity;

/** Splash screen before API 31: the app's theme has no splash, so there is nothing to switch. */
public class SplashScreenImpl {
    public final Activity activity;

    public SplashScreenImpl(Activity activity) {
        this.activity = activity;
    }

    /**
     * Does nothing. A subclass inherits this unless it overrides it.
     */
    public void install() {
    }
}
