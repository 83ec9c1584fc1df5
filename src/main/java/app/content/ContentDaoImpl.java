/*
 * Maps TranscriptItem objects to rows of the content table and back through Room. The constructor
 * builds two statement adapters, one for insert and one for update, whose bind methods fill the
 * placeholders by position. The read methods build a fresh TranscriptItem from each cursor row by
 * column name. Speaker scope moves between its int form and text through the two __SpeakerScope
 * helpers, with 0 stored as SQL NULL. Both writes run inside a transaction, and every method
 * except observeByProjectId rejects calls from the main thread before touching the database.
 */
package app.content;

import android.database.Cursor;

import ai.brivovia.offline.asr.StatusNames;
import androidx.lifecycle.LiveData;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import speaker.Speaker;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

public final class ContentDaoImpl implements ContentDao {
    /**
     * Shared by every method here: it supplies the transactions, the queries and the invalidation
     * tracker behind observeByProjectId.
     */
    public final RoomDatabase database;

    public final EntityInsertionAdapter insertionAdapter;

    public final EntityDeletionOrUpdateAdapter updateAdapter;

    public ContentDaoImpl(final RoomDatabase __db) {
        database = __db;
        insertionAdapter = new EntityInsertionAdapter(__db) {
            @Override
            public final String createQuery() {
                // With OR ABORT, a row that breaks a table constraint makes the statement throw;
                // inside insertAll that skips setTransactionSuccessful, so the whole batch is
                // rolled back.
                return "INSERT OR ABORT INTO `content` (`project_id`,`seq_no`,`start_time`,`end_time`,`text`,`speaker_scope`,`speaker_id`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public final void bind(final SupportSQLiteStatement statement, final Object value) {
                final TranscriptItem entity = (TranscriptItem) value;
                // The bind positions 1 to 7 must follow the column order in createQuery;
                // reordering one without the other silently writes values into the wrong columns.
                statement.bindLong(1, entity.projectId);
                statement.bindLong(2, entity.seqNo);
                statement.bindLong(3, entity.startTime);
                statement.bindLong(4, entity.endTime);
                if (entity.text == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.text);
                }
                // Scope 0 is written as NULL so that __SpeakerScope_stringToEnum turns it back
                // into 0 on read.
                if (entity.speakerScope == 0) {
                    statement.bindNull(6);
                } else {
                    // For example, scope 2 becomes index 1 in the helper and is stored as
                    // "GLOBAL"; a scope outside 0 to 2 throws here and aborts the write.
                    statement.bindString(6, ContentDaoImpl.__SpeakerScope_enumToString(ContentDaoImpl.this, entity.speakerScope));
                }
                statement.bindLong(7, entity.speakerId);
            }
        };

        updateAdapter = new EntityDeletionOrUpdateAdapter(__db) {
            @Override
            public final String createQuery() {
                // Rows are matched on project_id plus seq_no; an item with no matching row updates
                // nothing and raises no error.
                return "UPDATE OR ABORT `content` SET `project_id` = ?,`seq_no` = ?,`start_time` = ?,`end_time` = ?,`text` = ?,`speaker_scope` = ?,`speaker_id` = ? WHERE `project_id` = ? AND `seq_no` = ?";
            }

            @Override
            public final void bind(final SupportSQLiteStatement statement, final Object value) {
                final TranscriptItem entity = (TranscriptItem) value;
                statement.bindLong(1, entity.projectId);
                statement.bindLong(2, entity.seqNo);
                statement.bindLong(3, entity.startTime);
                statement.bindLong(4, entity.endTime);
                if (entity.text == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.text);
                }
                if (entity.speakerScope == 0) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, ContentDaoImpl.__SpeakerScope_enumToString(ContentDaoImpl.this, entity.speakerScope));
                }
                statement.bindLong(7, entity.speakerId);
                // The WHERE key comes from the same entity as the SET values, so changing
                // projectId or seqNo on an item points the update at a different row rather than
                // moving the existing one.
                statement.bindLong(8, entity.projectId);
                statement.bindLong(9, entity.seqNo);
            }
        };
    }

    @Override
    public final void insertAll(final List<TranscriptItem> list) {
        // Room throws if this runs on the main thread, so callers must already be on a background
        // thread.
        database.assertNotMainThread();
        database.beginTransaction();
        try {
            final EntityInsertionAdapter adapter = this.insertionAdapter;
            // Items are inserted in list order within one transaction; an empty list inserts
            // nothing and still commits.
            adapter.insert(list);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public final void updateContent(final TranscriptItem content) {
        database.assertNotMainThread();
        database.beginTransaction();
        try {
            // handle binds this one entity into the update statement and executes it; the number
            // of changed rows is not used.
            updateAdapter.handle(content);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public final LiveData<List<TranscriptItem>> observeByProjectId(final int projectId) {
        final String _sql = "SELECT * FROM content WHERE project_id = ?";
        // Takes a pooled query object with one bind slot; it is bound once here and reused for
        // every re-run of the LiveData.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, projectId);
        // The tracker re-runs the callable whenever the content table is invalidated, and the
        // LiveData then delivers the new list.
        return database.getInvalidationTracker().createLiveData(new String[] {"content"}, new Callable<List<TranscriptItem>>() {
            @Override
            public final List<TranscriptItem> call() {
                final Cursor _cursor = ContentDaoImpl.this.database.query(_statement);
                final List<TranscriptItem> _result;
                try {
                    // Columns are looked up by name because SELECT * leaves their order to the
                    // table; a missing column throws IllegalArgumentException.
                    final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
                    final int _cursorIndexOfSeqNo = CursorUtil.getColumnIndexOrThrow(_cursor, "seq_no");
                    final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
                    final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
                    final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
                    final int _cursorIndexOfSpeakerScope = CursorUtil.getColumnIndexOrThrow(_cursor, "speaker_scope");
                    final int _cursorIndexOfSpeakerId = CursorUtil.getColumnIndexOrThrow(_cursor, "speaker_id");
                    // Sized to the row count so the list does not regrow while rows are added.
                    _result = new ArrayList<TranscriptItem>(_cursor.getCount());

                    while (_cursor.moveToNext()) {
                        final TranscriptItem _item;
                        _item = new TranscriptItem();
                        final int _tmpProjectId;
                        _tmpProjectId = _cursor.getInt(_cursorIndexOfProjectId);
                        _item.projectId = _tmpProjectId;
                        final int _tmpSeqNo;
                        _tmpSeqNo = _cursor.getInt(_cursorIndexOfSeqNo);
                        _item.seqNo = _tmpSeqNo;
                        final int _tmpStartTime;
                        _tmpStartTime = _cursor.getInt(_cursorIndexOfStartTime);
                        _item.startTime = _tmpStartTime;
                        final int _tmpEndTime;
                        _tmpEndTime = _cursor.getInt(_cursorIndexOfEndTime);
                        _item.endTime = _tmpEndTime;
                        final String _tmpText;
                        // A NULL text column stays null rather than becoming an empty string.
                        if (_cursor.isNull(_cursorIndexOfText)) {
                            _tmpText = null;
                        } else {
                            _tmpText = _cursor.getString(_cursorIndexOfText);
                        }
                        _item.text = _tmpText;
                        // NULL maps to 0, "LOCAL" to 1 and "GLOBAL" to 2; any other stored text
                        // throws, and that refresh yields no list.
                        _item.speakerScope = ContentDaoImpl.this.__SpeakerScope_stringToEnum(_cursor.getString(_cursorIndexOfSpeakerScope));
                        final int _tmpSpeakerId;
                        _tmpSpeakerId = _cursor.getInt(_cursorIndexOfSpeakerId);
                        _item.speakerId = _tmpSpeakerId;
                        _result.add(_item);
                    }
                } finally {
                    // The cursor is closed even when mapping a row throws, but the statement stays
                    // acquired for later re-runs.
                    _cursor.close();
                }
                return _result;
            }

            @Override
            public final void finalize() {
                // The statement is released only when this callable is finalized, because every
                // re-run of the query shares it.
                _statement.release();
            }
        });
    }

    @Override
    public final List<TranscriptItem> getByProjectId(final int projectId) {
        final String _sql = "SELECT * FROM content WHERE project_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, projectId);
        // The thread check comes after binding but before any database access.
        database.assertNotMainThread();
        final Cursor _cursor = database.query(_statement);

        final ArrayList<TranscriptItem> _result;
        try {
            final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
            final int _cursorIndexOfSeqNo = CursorUtil.getColumnIndexOrThrow(_cursor, "seq_no");
            final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
            final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
            final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
            final int _cursorIndexOfSpeakerScope = CursorUtil.getColumnIndexOrThrow(_cursor, "speaker_scope");
            final int _cursorIndexOfSpeakerId = CursorUtil.getColumnIndexOrThrow(_cursor, "speaker_id");
            _result = new ArrayList<TranscriptItem>(_cursor.getCount());

            // No matching rows give an empty list, never null.
            while (_cursor.moveToNext()) {
                final TranscriptItem _item;
                _item = new TranscriptItem();
                final int _tmpProjectId;
                _tmpProjectId = _cursor.getInt(_cursorIndexOfProjectId);
                _item.projectId = _tmpProjectId;
                final int _tmpSeqNo;
                _tmpSeqNo = _cursor.getInt(_cursorIndexOfSeqNo);
                _item.seqNo = _tmpSeqNo;
                final int _tmpStartTime;
                _tmpStartTime = _cursor.getInt(_cursorIndexOfStartTime);
                _item.startTime = _tmpStartTime;
                final int _tmpEndTime;
                _tmpEndTime = _cursor.getInt(_cursorIndexOfEndTime);
                _item.endTime = _tmpEndTime;
                final String _tmpText;
                if (_cursor.isNull(_cursorIndexOfText)) {
                    _tmpText = null;
                } else {
                    _tmpText = _cursor.getString(_cursorIndexOfText);
                }
                _item.text = _tmpText;
                _item.speakerScope = __SpeakerScope_stringToEnum(_cursor.getString(_cursorIndexOfSpeakerScope));
                final int _tmpSpeakerId;
                _tmpSpeakerId = _cursor.getInt(_cursorIndexOfSpeakerId);
                _item.speakerId = _tmpSpeakerId;
                _result.add(_item);
            }
        } finally {
            _cursor.close();
            // Unlike the observed query, this statement serves a single run, so it is released as
            // soon as the cursor is read.
            _statement.release();
        }

        return _result;
    }

    @Override
    public final Speaker getSpeaker(final int id) {
        // Because of the join, a speaker is found only if at least one content row refers to it.
        // When several rows do, the join repeats the same speaker and only the first row is read.
        final String _sql = "SELECT speaker.id, speaker.name FROM speaker INNER JOIN content ON content.speaker_id = speaker.id WHERE speaker.id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, id);
        database.assertNotMainThread();
        final Cursor _cursor = database.query(_statement);

        Speaker _result;
        try {
            // Fixed positions work because the select list names exactly two columns, id first and
            // name second.
            final int _cursorIndexOfId = 0;
            final int _cursorIndexOfName = 1;
            if (_cursor.moveToFirst()) {
                _result = new Speaker();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _result.id = _tmpId;
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }

                _result.name = _tmpName;
            } else {
                // null means no such speaker, or a speaker with no content rows referring to it.
                _result = null;
            }
        } finally {
            _cursor.close();
            _statement.release();
        }

        return _result;
    }

    // Speaker scope is stored as 0 (none), 1 (LOCAL) or 2 (GLOBAL).
    public static String __SpeakerScope_enumToString(final ContentDaoImpl dao, final int _value) {
        // The dao argument is only null-checked; the result depends on _value alone.
        Objects.requireNonNull(dao);
        String result = null;
        if (_value != 0) {
            // Worked cases: 1 gives index 0 and "LOCAL", 2 gives index 1 and "GLOBAL", and 3 gives
            // index 2 and throws. 0 skips this block and returns null.
            final int index = _value - 1;
            if (index != 0) {
                if (index != 1) {
                    throw new IllegalArgumentException(new StringBuilder("Can't convert enum to string, unknown enum value: ")
                            .append(StatusNames.scopeName(_value)).toString());
                }
                result = "GLOBAL";
            } else {
                result = "LOCAL";
            }
        }
        return result;
    }

    /**
     * The inverse of __SpeakerScope_enumToString, applied to each row's speaker_scope text as it
     * is read.
     */
    public final int __SpeakerScope_stringToEnum(final String _value) {
        if (_value == null) {
            return 0;
        }
        // The match is exact and case-sensitive, so "local" or " LOCAL" throws instead of mapping
        // to 1.
        if (!_value.equals("LOCAL")) {
            if (!_value.equals("GLOBAL")) {
                throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
            }
            return 2;
        }
        return 1;
    }
}
