package app.auth;

import org.json.JSONObject;

import util.ApiClient;
import util.Resource;

/** A sign-in reply (login or register): keeps the new session token, then hands the reply on. */
public class LoginRequestCallback implements ApiClient.Callback {
    public final AuthService authService;
    public final ApiClient.Callback callback;

    public LoginRequestCallback(AuthService authService, ApiClient.Callback callback) {
        this.authService = authService;
        this.callback = callback;
    }

    @Override
    public void onReply(Resource<JSONObject> reply) {
        if (reply.status == 3) {
            // A reply without a "token" field stores the empty string that optString returns.
            authService.saveToken(reply.data.optString("token"));
        }
        // The token is saved before the callback runs, so the callback can already read it.
        callback.onReply(reply);
    }
}
