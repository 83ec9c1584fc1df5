package app.auth;

/** A login or register reply: the server's user id (the phone number) and the session token. */
public final class AuthResult {
    public final String userId;
    public final String token;

    public AuthResult(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        // The token is left out, so printing this object never shows it.
        return "AuthResult{userId=" + userId + "}";
    }
}
