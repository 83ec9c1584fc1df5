/*
 * Room update adapter that writes only a recording's title, keyed by the id in
 * RecordingDao.RecordingTitle. RecordingDaoImpl.updateTitle runs it inside a transaction.
 */
package app.recording;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class RecordingTitleUpdateAdapter extends EntityDeletionOrUpdateAdapter {
    public RecordingTitleUpdateAdapter(RoomDatabase db) {
        super(db);
    }

    @Override
    public String createQuery() {
        // id is set to the value it is matched on, so only the title changes; an id with no row
        // updates nothing.
        return "UPDATE OR ABORT `project` SET `id` = ?,`title` = ? WHERE `id` = ?";
    }

    @Override
    public void bind(SupportSQLiteStatement statement, Object value) {
        RecordingDao.RecordingTitle entity = (RecordingDao.RecordingTitle) value;
        statement.bindLong(1, entity.recordingId);
        if (entity.title == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, entity.title);
        }
        // Index 3 feeds the WHERE clause and must equal index 1.
        statement.bindLong(3, entity.recordingId);
    }
}
