package emoji;

import android.content.Context;

/** emoji2's EmojiCompatInitializer. */
public final class EmojiCompatInitializer {

    /** Its background loader of the default emoji font, for the application context. */
    public static final class BackgroundDefaultLoader {
        public final Context context;

        public BackgroundDefaultLoader(Context context) {
            // Holds the application context, so the loader does not keep an activity alive.
            this.context = context.getApplicationContext();
        }
    }
}
