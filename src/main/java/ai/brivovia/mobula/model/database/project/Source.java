/*
 * Turns each source kind into a localized label by looking up a string resource by name at run
 * time, and falls back to the constant's name when no such string exists.
 */
package ai.brivovia.mobula.model.database.project;

import android.content.Context;
import android.content.res.Resources;

public enum Source {
    RECORDING,
    LOCAL_FILE, ;

    public String getLabel(Context ctx) {
        Resources res = ctx.getResources();
        String resourceId = name();

        int id;
        switch (this) {
            case RECORDING:
                resourceId = "project_source_recording";
                break;
            case LOCAL_FILE:
                resourceId = "project_source_local_file";
                break;
            default:
                break;
        }

        // getIdentifier returns 0 when the package has no string resource with that name.
        if ((id = res.getIdentifier(resourceId, "string",
                ctx.getPackageName())) != 0) {
            return res.getString(id);
        }

        return name();
    }
}
