package shape;

import androidx.core.util.Preconditions;

/** androidx.core Preconditions.checkNotNull under the name the copied emoji code uses. */
public final class Logger {

    public static <T> T checkNotNull(T reference, String errorMessage) {
        return Preconditions.checkNotNull(reference, errorMessage);
    }
}
