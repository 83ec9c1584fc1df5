package app.compat;

import android.os.Build;

public final class BuildCompat {
    /**
     * True on API 31 and up, or on a pre-release build whose codename sorts at or after "S".
     */
    public static boolean isAtLeastS() {
        int version = Build.VERSION.SDK_INT;
        boolean result = true;
        if (version < Build.VERSION_CODES.S) {
            String codename = Build.VERSION.CODENAME;
            // below API 31 only a pre-release codename from "S" on counts
            if ("REL".equals(codename) || codename.compareTo("S") < 0) {
                result = false;
            }
        }
        return result;
    }
}
