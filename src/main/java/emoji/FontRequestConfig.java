package emoji;

import android.content.Context;

import androidx.emoji2.text.DefaultEmojiCompatConfig;
import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.FontRequestEmojiCompatConfig;

import java.util.concurrent.Executor;

/** emoji2's FontRequestEmojiCompatConfig with its metadata loader. */
public final class FontRequestConfig {
    public final FontRequestMetadataLoader metadataLoader;

    private FontRequestConfig(FontRequestEmojiCompatConfig config) {
        this.metadataLoader = new FontRequestMetadataLoader(config);
    }

    /** The default config of the device's emoji font provider, or null if there is none. */
    public static FontRequestConfig create(Context context) {
        FontRequestEmojiCompatConfig config = DefaultEmojiCompatConfig.create(context);
        // Null when the device has no emoji font provider, so callers must check.
        return config == null ? null : new FontRequestConfig(config);
    }

    /** The config's font metadata loader: executor is the one it loads on, assigned under lock. */
    public static final class FontRequestMetadataLoader {
        /**
         * Guards executor between the thread that assigns it and load.
         */
        public final Object lock = new Object();
        public Executor executor;
        private final FontRequestEmojiCompatConfig config;

        FontRequestMetadataLoader(FontRequestEmojiCompatConfig config) {
            this.config = config;
        }

        /** Loads the font metadata, on executor if it is set, and reports the result to the callback. */
        public void load(EmojiCompat.MetadataRepoLoaderCallback callback) {
            synchronized (lock) {
                // When executor is unset, the config's loading executor is left as it was.
                if (executor != null) {
                    config.setLoadingExecutor(executor);
                }
            }
            ((EmojiCompat.MetadataRepoLoader) emoji.EmojiCompat.field(EmojiCompat.Config.class, config, "mMetadataLoader"))
                    .load(callback);
        }
    }
}
