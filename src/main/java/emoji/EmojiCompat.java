package emoji;

import java.lang.reflect.Field;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;

/** emoji2's EmojiCompat with its private init lock (a) and init callbacks (b), under the name the copied emoji code uses. */
public final class EmojiCompat {
    public final androidx.emoji2.text.EmojiCompat compat;
    public final ReadWriteLock a;
    public final Set<androidx.emoji2.text.EmojiCompat.InitCallback> b;

    public EmojiCompat(androidx.emoji2.text.EmojiCompat compat) {
        this.compat = compat;
        this.a = (ReadWriteLock) field(compat, "mInitLock");
        this.b = (Set<androidx.emoji2.text.EmojiCompat.InitCallback>) field(compat, "mInitCallbacks");
    }

    public static EmojiCompat get() {
        return new EmojiCompat(androidx.emoji2.text.EmojiCompat.get());
    }

    public int getLoadState() {
        return compat.getLoadState();
    }

    /** emoji2's MetadataRepoLoaderCallback, with onFailed also under the name a the copied emoji code calls. */
    public abstract static class LoaderCallback extends androidx.emoji2.text.EmojiCompat.MetadataRepoLoaderCallback {
        public final void a(Throwable throwable) {
            onFailed(throwable);
        }
    }

    private static Object field(androidx.emoji2.text.EmojiCompat compat, String name) {
        try {
            Field field = androidx.emoji2.text.EmojiCompat.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(compat);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
