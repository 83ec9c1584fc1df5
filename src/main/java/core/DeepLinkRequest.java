package core;

import android.content.Intent;

import androidx.navigation.NavDeepLinkRequest;

/** The uri, action and type of an intent, as a deep link is matched against them. */
public final class DeepLinkRequest {
    public final NavDeepLinkRequest request;

    public DeepLinkRequest(Intent intent) {
        NavDeepLinkRequest.Builder builder = intent.getData() != null
                ? NavDeepLinkRequest.Builder.fromUri(intent.getData())
                : NavDeepLinkRequest.Builder.fromAction(String.valueOf(intent.getAction()));
        // This is set again on the uri branch, whose builder starts without an action.
        if (intent.getAction() != null) {
            builder.setAction(intent.getAction());
        }
        if (intent.getType() != null) {
            builder.setMimeType(intent.getType());
        }
        this.request = builder.build();
    }
}
