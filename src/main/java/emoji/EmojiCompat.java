/*
 * Wraps emoji2's EmojiCompat instance and, through reflection, exposes its private init lock and
 * its set of init callbacks as fields read once at construction. get wraps the current singleton,
 * and getLoadState passes straight through.
 */
package emoji;

import java.lang.reflect.Field;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;

/** emoji2's EmojiCompat with its private init lock and init callbacks. */
public final class EmojiCompat {
    public final androidx.emoji2.text.EmojiCompat compat;
    public final ReadWriteLock initLock;
    public final Set<androidx.emoji2.text.EmojiCompat.InitCallback> initCallbacks;

    public EmojiCompat(androidx.emoji2.text.EmojiCompat compat) {
        this.compat = compat;
        this.initLock = (ReadWriteLock) field(androidx.emoji2.text.EmojiCompat.class, compat, "mInitLock");
        this.initCallbacks = (Set<androidx.emoji2.text.EmojiCompat.InitCallback>) field(androidx.emoji2.text.EmojiCompat.class, compat, "mInitCallbacks");
    }

    public static EmojiCompat get() {
        return new EmojiCompat(androidx.emoji2.text.EmojiCompat.get());
    }

    public int getLoadState() {
        return compat.getLoadState();
    }

    /** The value of emoji2's private field name, declared by owner, in target. */
    static Object field(Class<?> owner, Object target, String name) {
        // setAccessible is needed because the fields are private. A missing or inaccessible field
        // becomes an IllegalStateException, so a changed emoji2 field layout fails at construction
        // rather than later.
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
