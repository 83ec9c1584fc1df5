package analytics;

import android.content.Context;

import logging.Logger;

/** An analytics event: a name and a value. No analytics service is reached; events go to the app's log. */
public final class AnalyticsEvent<T> {
    public final String name;
    public final T value;

    public AnalyticsEvent(String name, T value) {
        this.name = name;
        this.value = value;
    }

    public void send(Context context) {
        // The value prints through string concatenation, so a null value shows as "null".
        Logger.info("event " + name + ": " + value);
    }

    public void log(Context context) {
        // Same as send. Neither uses the context.
        send(context);
    }
}
