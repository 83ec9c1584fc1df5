package host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.AssetFileDescriptor;

import java.io.FileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Lets a test hand the app another file than its packaged model.jet (a bad model, for the engine's init
 * failure): while {@link #replacement} is set, asset descriptors open it from its start.
 */
@Implements(AssetFileDescriptor.class)
public class ShadowModelAsset {
    /**
     * Static, so it stays in force across tests until set back to null. It applies to every
     * AssetFileDescriptor, not only the model's.
     */
    public static FileDescriptor replacement;

    @RealObject
    private AssetFileDescriptor real;

    @Implementation
    protected FileDescriptor getFileDescriptor() {
        return replacement != null ? replacement : reflector(Real.class, real).getFileDescriptor();
    }

    @Implementation
    protected long getStartOffset() {
        // The replacement is read from byte 0. The real offset locates the asset inside the
        // packaged file and would be wrong for it.
        return replacement != null ? 0 : reflector(Real.class, real).getStartOffset();
    }

    @ForType(AssetFileDescriptor.class)
    interface Real {
        @Direct
        FileDescriptor getFileDescriptor();

        @Direct
        long getStartOffset();
    }
}
