package emoji;

import android.content.Context;

import androidx.emoji2.text.DefaultEmojiCompatConfig;
import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.FontRequestEmojiCompatConfig;

import java.util.concurrent.Executor;

/** emoji2's FontRequestEmojiCompatConfig with its metadata loader (a), under the name the copied emoji code uses. */
public final class i_2 {
    public final b a;

    private i_2(FontRequestEmojiCompatConfig config) {
        this.a = new b(config);
    }

    /** The default config of the device's emoji font provider, or null if there is none. */
    public static i_2 a(Context context) {
        FontRequestEmojiCompatConfig config = DefaultEmojiCompatConfig.create(context);
        return config == null ? null : new i_2(config);
    }

    /** The config's font metadata loader: f is the executor it loads on, assigned under the lock d. */
    public static final class b {
        public final Object d = new Object();
        public Executor f;
        private final FontRequestEmojiCompatConfig config;

        b(FontRequestEmojiCompatConfig config) {
            this.config = config;
        }

        /** Loads the font metadata, on f if it is set, and reports the result to the callback. */
        public void a(EmojiCompat.MetadataRepoLoaderCallback callback) {
            synchronized (d) {
                if (f != null) {
                    config.setLoadingExecutor(f);
                }
            }
            ((EmojiCompat.MetadataRepoLoader) emoji.EmojiCompat.field(EmojiCompat.Config.class, config, "mMetadataLoader"))
                    .load(callback);
        }
    }
}
