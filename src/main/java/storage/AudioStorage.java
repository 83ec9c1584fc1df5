package storage;

import android.content.Context;

import java.io.File;

/** Where the app keeps its audio: recordings' wav files and imported audio. */
public final class AudioStorage {
    public static AudioStorageConfig config;
    public static String xlogCacheDirName = "xlog";

    /** Never null: external files when mounted, internal files otherwise. */
    public static String getWavStorageDir(Context context) {
        // Unlike getDirectory, this does not create the "wav" folder; it must exist before
        // anything is written there.
        return new File(baseDir(context), "wav").getPath();
    }

    /** Imported audio; the directory is made when missing. */
    public static String getDirectory(Context context) {
        File dir = new File(baseDir(context), "audio");
        dir.mkdirs();
        return dir.getPath();
    }

    private static File baseDir(Context context) {
        // getExternalFilesDir gives null when external storage is unavailable, hence the fallback.
        File external = context.getExternalFilesDir(null);
        return external != null ? external : context.getFilesDir();
    }
}
