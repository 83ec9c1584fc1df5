/*
 * Room delete adapter for Recording rows. The statement matches on id alone, so only recordingId
 * is bound and every other field is left out.
 */
package app.recording;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class RecordingDeleteAdapter extends EntityDeletionOrUpdateAdapter {
    public RecordingDeleteAdapter(RoomDatabase db) {
        super(db);
    }

    @Override
    public String createQuery() {
        return "DELETE FROM `project` WHERE `id` = ?";
    }

    @Override
    public void bind(SupportSQLiteStatement statement, Object value) {
        Recording entity = (Recording) value;
        statement.bindLong(1, entity.recordingId);
    }
}
