package emoji;

import android.content.Context;

/** emoji2's EmojiCompatInitializer, under the name the copied emoji code uses. */
public final class EmojiCompatInitializer {

    /** Its background loader of the default emoji font, for the application context a. */
    public static final class b {
        public final Context a;

        public b(Context context) {
            this.a = context.getApplicationContext();
        }
    }
}
