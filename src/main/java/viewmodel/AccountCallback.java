package viewmodel;

import org.json.JSONObject;

import util.ApiClient;
import util.Resource;

/** The logout reply, published to logoutResult; on success the local session ends too. */
public final class AccountCallback implements ApiClient.Callback {
    public final AuthViewModel viewModel;

    public AccountCallback(AuthViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onReply(Resource<JSONObject> reply) {
        viewModel.publish(viewModel.logoutResult, reply);
        // Observers get the reply first; only a success then clears the token, stored user id and
        // current user.
        if (reply.status == 3) {
            viewModel.clearSession();
        }
    }
}
