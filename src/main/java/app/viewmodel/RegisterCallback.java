package app.viewmodel;

import org.json.JSONObject;

import util.ApiClient;
import util.Resource;
import viewmodel.AuthViewModel;

/** The register reply, published to registerResult (the local user row is looked up on success). */
public final class RegisterCallback implements ApiClient.Callback {
    public final AuthViewModel viewModel;

    public RegisterCallback(AuthViewModel viewModel) {
        this.viewModel = viewModel;
    }

    /**
     * This goes through onSignedIn rather than publish, so a successful registration also triggers
     * the local user row lookup.
     */
    @Override
    public void onReply(Resource<JSONObject> reply) {
        viewModel.onSignedIn(viewModel.registerResult, reply);
    }
}
