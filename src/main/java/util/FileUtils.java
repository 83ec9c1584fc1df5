package util;

import java.io.File;

/** File helpers. */
public final class FileUtils {

    /** Deletes each named file; true when none is left. */
    public static boolean deleteAll(String[] paths) {
        boolean all = true;
        for (String path : paths) {
            File file = new File(path);
            // A file that was already missing counts as deleted; an empty array gives true.
            if (!file.delete() && file.exists()) {
                all = false;
            }
        }
        return all;
    }
}
