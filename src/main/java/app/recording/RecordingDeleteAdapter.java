package app.recording;

import persistence.EntityStatementAdapter;
import persistence.SqlDatabase;

import sqlite.SqliteStatement;

/**
 * Deletes by primary key only; other entity fields are ignored.
 */
public final class RecordingDeleteAdapter extends EntityStatementAdapter {
    public RecordingDeleteAdapter(SqlDatabase db) {
        super(db);
    }

    @Override
    public String createQuery() {
        return "DELETE FROM `project` WHERE `id` = ?";
    }

    @Override
    public void bind(SqliteStatement statement, Object value) {
        Recording entity = (Recording) value;
        statement.bindLong(1, entity.recordingId);
    }
}
