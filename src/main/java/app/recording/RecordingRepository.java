/*
 * Holds the recording DAO taken from the database obtained for the given Application; callers use
 * recordingDao directly.
 */
package app.recording;

import ai.brivovia.mobula.model.database.MobulaDatabase;

import android.app.Application;

public final class RecordingRepository {

    public final RecordingDao recordingDao;

    public RecordingRepository(Application application) {
        MobulaDatabase db = MobulaDatabase.getInstance(application);
        recordingDao = db.projectDao();
    }
}
