package viewmodel;

import org.json.JSONObject;

import util.ApiClient;
import util.Resource;

/** Publishes the server's reply to a feedback request in the view model's feedback result. */
public final class FeedbackCallback implements ApiClient.Callback {
    public final AuthViewModel viewModel;

    public FeedbackCallback(AuthViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onReply(Resource<JSONObject> reply) {
        // ApiClient calls this on the main thread, which the setValue in publish needs.
        viewModel.publish(viewModel.feedbackResult, reply);
    }
}
