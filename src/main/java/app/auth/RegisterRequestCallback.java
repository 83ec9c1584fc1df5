package app.auth;

import util.ApiClient;

/** The register reply: signs the new user in as a login reply does. */
public final class RegisterRequestCallback extends LoginRequestCallback {
    /**
     * Adds no behaviour. A successful register reply saves its token just as login does.
     */
    public RegisterRequestCallback(AuthService authService, ApiClient.Callback callback) {
        super(authService, callback);
    }
}
