package splash;

import android.app.Activity;

/** Splash screen from API 31: the platform shows it from the launcher theme. */
public class Api31SplashScreenImpl extends SplashScreenImpl {

    /**
     * Inherits the empty install; the theme shows the splash instead.
     */
    public Api31SplashScreenImpl(Activity activity) {
        super(activity);
    }
}
