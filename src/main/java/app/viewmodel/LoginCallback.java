package app.viewmodel;

import org.json.JSONObject;

import util.ApiClient;
import util.Resource;
import viewmodel.AuthViewModel;

/** The login reply, published to loginResult (the local user row is looked up on success). */
public final class LoginCallback implements ApiClient.Callback {
    public final AuthViewModel viewModel;

    public LoginCallback(AuthViewModel viewModel) {
        this.viewModel = viewModel;
    }

    /**
     * This goes through onSignedIn rather than publish, so a successful login also looks up the
     * local user row.
     */
    @Override
    public void onReply(Resource<JSONObject> reply) {
        viewModel.onSignedIn(viewModel.loginResult, reply);
    }
}
