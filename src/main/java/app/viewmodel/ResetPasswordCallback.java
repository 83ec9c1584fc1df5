/*
 * Forwards the reset-password reply, whatever its status, unchanged to AuthViewModel.publish
 * together with the resetPasswordResult holder.
 */
package app.viewmodel;

import org.json.JSONObject;

import util.ApiClient;
import util.Resource;
import viewmodel.AuthViewModel;

/** The reset-password reply, published to resetPasswordResult. */
public final class ResetPasswordCallback implements ApiClient.Callback {
    public final AuthViewModel viewModel;

    public ResetPasswordCallback(AuthViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onReply(Resource<JSONObject> reply) {
        viewModel.publish(viewModel.resetPasswordResult, reply);
    }
}
