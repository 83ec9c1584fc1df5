package app.auth;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/** The session store: the account server's token in the default shared preferences. */
public final class AuthService {
    private static final String KEY_TOKEN = "auth_token";

    public final Application application;

    public AuthService(Application application) {
        this.application = application;
    }

    private SharedPreferences prefs() {
        // Looked up on every call. The token shares the app's default preferences file.
        return PreferenceManager.getDefaultSharedPreferences(application);
    }

    public String getToken() {
        // Null when no token was saved or after clearToken.
        return prefs().getString(KEY_TOKEN, null);
    }

    /** The value the logout request identifies the session by: the token. */
    public String getAccountId() {
        return getToken();
    }

    public void saveToken(String token) {
        // apply writes to disk in the background. The next getToken sees the new value at once.
        prefs().edit().putString(KEY_TOKEN, token).apply();
    }

    public void clearToken() {
        prefs().edit().remove(KEY_TOKEN).apply();
    }
}
