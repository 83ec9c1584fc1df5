package app.auth;

import org.json.JSONObject;

import util.ApiClient;
import util.Resource;

/** The logout reply: drops the session token once the server has, then hands the reply on. */
public final class AuthCallbackWrapper implements ApiClient.Callback {
    public final AuthService authService;
    public final ApiClient.Callback callback;

    public AuthCallbackWrapper(AuthService authService, ApiClient.Callback callback) {
        this.authService = authService;
        this.callback = callback;
    }

    @Override
    public void onReply(Resource<JSONObject> reply) {
        // Only a reply of status 3 removes the token. Any other status keeps it.
        if (reply.status == 3) {
            authService.clearToken();
        }
        // Every reply is passed on, after any token removal.
        callback.onReply(reply);
    }
}
