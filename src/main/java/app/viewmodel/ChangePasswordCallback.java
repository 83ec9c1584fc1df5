/*
 * Forwards the change-password reply, whatever its status, unchanged to AuthViewModel.publish
 * together with the changePasswordResult holder.
 */
package app.viewmodel;

import org.json.JSONObject;

import util.ApiClient;
import util.Resource;
import viewmodel.AuthViewModel;

/** The change-password reply, published to changePasswordResult. */
public final class ChangePasswordCallback implements ApiClient.Callback {
    public final AuthViewModel viewModel;

    public ChangePasswordCallback(AuthViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onReply(Resource<JSONObject> reply) {
        viewModel.publish(viewModel.changePasswordResult, reply);
    }
}
