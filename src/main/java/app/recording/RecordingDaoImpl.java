/*
 * Implements RecordingDao on top of Room's statement adapters. Each write method asserts it is off
 * the main thread, opens a transaction, hands the entity to one adapter and marks the transaction
 * successful. The query method returns LiveData that reruns a cursor read whenever the project
 * table is invalidated. The insert and full-update adapters bind all thirteen columns from a
 * Recording, and the delete and title adapters are separate classes. Four helpers convert Source
 * and RecordingStatus to and from the text kept in the source and status columns.
 */
package app.recording;

import ai.brivovia.mobula.model.database.project.Source;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import androidx.room.util.CursorUtil;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO implementation for recordings; the SQL column order must match each bind index exactly.
 */
public final class RecordingDaoImpl implements RecordingDao {
  /**
   * Every adapter and method shares this database; transactions and the invalidation tracker both
   * come from it.
   */
  public final RoomDatabase database;

  public final EntityInsertionAdapter insertAdapter;

  public final RecordingDeleteAdapter deleteAdapter;

  public final EntityDeletionOrUpdateAdapter updateAdapter;

  public final RecordingTitleUpdateAdapter titleUpdateAdapter;

  /**
   * Adapters are built once here and reused; each supplies its SQL through createQuery and fills
   * parameters through bind.
   */
  public RecordingDaoImpl(RoomDatabase __db) {
    this.database = __db;
    this.insertAdapter = new EntityInsertionAdapter(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a fresh Recording gets a generated key while
        // a nonzero id is inserted as given. OR ABORT makes a clashing id fail the statement.
        return "INSERT OR ABORT INTO `project` (`id`,`user_id`,`title`,`date`,`wav_duration`,`wav_path`,`source`,`status`,`file_path`,`file_duration`,`last_valid_time`,`num_sents`,`last_sent_finished`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Object value) {
        final Recording entity = (Recording) value;
        statement.bindLong(1, entity.recordingId);
        statement.bindLong(2, entity.userId);
        if (entity.title == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.title);
        }
        final Long _tmp;
        // Dates are stored as epoch milliseconds, and a null date binds NULL.
        _tmp = entity.date == null ? null : entity.date.getTime();
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, _tmp);
        }
        statement.bindLong(5, entity.wavDuration);
        if (entity.wavPath == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.wavPath);
        }
        if (entity.source == null) {
          statement.bindNull(7);
        } else {
          final String _tmp_1;
          // The enum is stored as its name text; the helper throws for any constant it does not
          // list.
          _tmp_1 = __Source_enumToString(RecordingDaoImpl.this, entity.source);
          if (_tmp_1 == null) {
            statement.bindNull(7);
          } else {
            statement.bindString(7, _tmp_1);
          }
        }
        if (entity.status == null) {
          statement.bindNull(8);
        } else {
          final String _tmp_2;
          _tmp_2 = __RecordingStatus_enumToString(RecordingDaoImpl.this, entity.status);
          if (_tmp_2 == null) {
            statement.bindNull(8);
          } else {
            statement.bindString(8, _tmp_2);
          }
        }
        if (entity.audioPath == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.audioPath);
        }
        statement.bindLong(10, entity.fileDuration);
        statement.bindLong(11, entity.lastValidTime);
        statement.bindLong(12, entity.numSents);
        final int _tmp_3;
        // Booleans are stored as 1 or 0.
        _tmp_3 = entity.lastSentFinished ? 1 : 0;
        statement.bindLong(13, _tmp_3);
      }
    };
    this.deleteAdapter = new RecordingDeleteAdapter(__db);
    this.updateAdapter = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      public String createQuery() {
        // Rewrites every column of the row whose id matches, including id itself; an id with no
        // row updates nothing.
        return "UPDATE OR ABORT `project` SET `id` = ?,`user_id` = ?,`title` = ?,`date` = ?,`wav_duration` = ?,`wav_path` = ?,`source` = ?,`status` = ?,`file_path` = ?,`file_duration` = ?,`last_valid_time` = ?,`num_sents` = ?,`last_sent_finished` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Object value) {
        final Recording entity = (Recording) value;
        statement.bindLong(1, entity.recordingId);
        statement.bindLong(2, entity.userId);
        if (entity.title == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.title);
        }
        final Long _tmp;
        _tmp = entity.date == null ? null : entity.date.getTime();
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, _tmp);
        }
        statement.bindLong(5, entity.wavDuration);
        if (entity.wavPath == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.wavPath);
        }
        if (entity.source == null) {
          statement.bindNull(7);
        } else {
          final String _tmp_1;
          _tmp_1 = __Source_enumToString(RecordingDaoImpl.this, entity.source);
          if (_tmp_1 == null) {
            statement.bindNull(7);
          } else {
            statement.bindString(7, _tmp_1);
          }
        }
        if (entity.status == null) {
          statement.bindNull(8);
        } else {
          final String _tmp_2;
          _tmp_2 = __RecordingStatus_enumToString(RecordingDaoImpl.this, entity.status);
          if (_tmp_2 == null) {
            statement.bindNull(8);
          } else {
            statement.bindString(8, _tmp_2);
          }
        }
        if (entity.audioPath == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.audioPath);
        }
        statement.bindLong(10, entity.fileDuration);
        statement.bindLong(11, entity.lastValidTime);
        statement.bindLong(12, entity.numSents);
        final int _tmp_3;
        _tmp_3 = entity.lastSentFinished ? 1 : 0;
        statement.bindLong(13, _tmp_3);
        // Index 14 feeds the WHERE clause and reuses recordingId, so the SET id at index 1 leaves
        // the key unchanged.
        statement.bindLong(14, entity.recordingId);
      }
    };
    this.titleUpdateAdapter = new RecordingTitleUpdateAdapter(__db);
  }

  @Override
  public void updateTitle(final RecordingTitle rt) {
    // Calls from the main thread are rejected here, so callers must run writes on a background
    // thread, as RecordingTask and MultiTask do.
    database.assertNotMainThread();
    database.beginTransaction();
    try {
      titleUpdateAdapter.handle(rt);
      // Reached only if handle returns normally. endTransaction in the finally block then commits,
      // or rolls back when an exception skipped this line.
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public long insert(final Recording recording) {
    database.assertNotMainThread();
    database.beginTransaction();
    try {
      final long _result;
      // Yields the new row id; for a zero recordingId, this is the generated one.
      _result = insertAdapter.insertAndReturnId(recording);
      database.setTransactionSuccessful();
      // The id is returned only after the success flag is set, and the finally block still ends
      // the transaction before the caller gets it.
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void update(final Recording recording) {
    database.assertNotMainThread();
    database.beginTransaction();
    try {
      updateAdapter.handle(recording);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void delete(final Recording recording) {
    database.assertNotMainThread();
    database.beginTransaction();
    try {
      // Deletes by id only; the other fields of the passed Recording play no part.
      deleteAdapter.handle(recording);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }


  @Override
  public LiveData<List<Recording>> getRecordingsForUser(final int userId) {
    // The pooled statement gets one argument slot, is bound once here and is reused on every
    // re-query; finalize below releases it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM project WHERE user_id=? ORDER BY date DESC", 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    // Room reruns the callable whenever the project table is invalidated, such as after an insert,
    // update or delete through this DAO, and LiveData delivers the new list to active observers.
    return database.getInvalidationTracker().createLiveData(new String[]{"project"}, new Callable<List<Recording>>() {
      @Override
      public List<Recording> call() throws Exception {
        final RoomDatabase __db = database;
        final Cursor _cursor = __db.query(_statement);
        try {

          // Columns are looked up by name once per query, so the SELECT * order need not match the
          // insert order; a missing column throws.
          int _cursorIndexOfRecordingId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");

          int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");

          int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");

          int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");

          int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "wav_duration");

          int _cursorIndexOfWavPath = CursorUtil.getColumnIndexOrThrow(_cursor, "wav_path");

          int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");

          int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");

          int _cursorIndexOfAudioPath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");

          int _cursorIndexOfFileDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "file_duration");

          int _cursorIndexOfLastValidTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_valid_time");

          int _cursorIndexOfNumSents = CursorUtil.getColumnIndexOrThrow(_cursor, "num_sents");

          int _cursorIndexOfLastSentFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "last_sent_finished");

          // Presized to the row count. An empty result gives an empty list, not null.
          final List<Recording> _result = new ArrayList<Recording>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Recording _item;

            _item = new Recording();
            _item.recordingId = _cursor.getInt(_cursorIndexOfRecordingId);
            _item.userId = _cursor.getInt(_cursorIndexOfUserId);
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _item.title = null;
            } else {
              _item.title = _cursor.getString(_cursorIndexOfTitle);
            }
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfDate);
            }
            // A NULL date stays null; otherwise the stored milliseconds become a Date.
            _item.date = _tmp == null ? null : new Date(_tmp);
            _item.wavDuration = _cursor.getInt(_cursorIndexOfDuration);
            if (_cursor.isNull(_cursorIndexOfWavPath)) {
              _item.wavPath = null;
            } else {
              _item.wavPath = _cursor.getString(_cursorIndexOfWavPath);
            }
            final Source _tmp_1;
            final String _tmp_2;
            // source and status are read without an isNull check. A null string maps to a null
            // enum, and any text the helper does not list throws IllegalArgumentException.
            _tmp_2 = _cursor.getString(_cursorIndexOfSource);
            _tmp_1 = __Source_stringToEnum(RecordingDaoImpl.this, _tmp_2);
            _item.source = _tmp_1;
            final RecordingStatus _tmp_3;
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfStatus);
            _tmp_3 = __RecordingStatus_stringToEnum(_tmp_4);
            _item.status = _tmp_3;
            if (_cursor.isNull(_cursorIndexOfAudioPath)) {
              _item.audioPath = null;
            } else {
              _item.audioPath = _cursor.getString(_cursorIndexOfAudioPath);
            }
            _item.fileDuration = _cursor.getInt(_cursorIndexOfFileDuration);
            _item.lastValidTime = _cursor.getInt(_cursorIndexOfLastValidTime);
            _item.numSents = _cursor.getInt(_cursorIndexOfNumSents);
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfLastSentFinished);
            // Any nonzero stored value reads back as true.
            _item.lastSentFinished = _tmp_5 != 0;
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even if a conversion throws partway through the rows.
          _cursor.close();
        }
      }

      @Override
      public final void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * For example, LOCAL_FILE is written as the text LOCAL_FILE and read back by
   * __Source_stringToEnum, so the two switches must list the same constants.
   */
  public static String __Source_enumToString(final RecordingDaoImpl dao, final Source _value) {
    if (_value == null) {
      return null;
    } else {
      switch (_value) {
        case RECORDING: return "RECORDING";
        case LOCAL_FILE: return "LOCAL_FILE";
        default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
      }
    }
  }

  /**
   * A RecordingStatus constant missing from this switch makes insert and update throw
   * IllegalArgumentException.
   */
  public static String __RecordingStatus_enumToString(final RecordingDaoImpl dao, final RecordingStatus _value) {
    if (_value == null) {
      return null;
    } else {
      switch (_value) {
        case CREATED: return "CREATED";
        case TRANSCRIBING: return "TRANSCRIBING";
        case TRANSCRIBED: return "TRANSCRIBED";
        default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
      }
    }
  }

  /**
   * Inverse of __Source_enumToString: null gives null, and text outside the listed names, such as
   * lowercase local_file, throws and ends the whole list read.
   */
  public static Source __Source_stringToEnum(final RecordingDaoImpl dao, final String _value) {
    if (_value == null) {
      return null;
    } else {
      switch (_value) {
        case "RECORDING": return Source.RECORDING;
        case "LOCAL_FILE": return Source.LOCAL_FILE;
        default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
      }
    }
  }

  /**
   * Unlike the other three helpers this is an instance method, but it follows the same rule: exact
   * names only, and null maps to null.
   */
  private RecordingStatus __RecordingStatus_stringToEnum(final String _value) {
    if (_value == null) {
      return null;
    } else {
      switch (_value) {
        case "CREATED": return RecordingStatus.CREATED;
        case "TRANSCRIBING": return RecordingStatus.TRANSCRIBING;
        case "TRANSCRIBED": return RecordingStatus.TRANSCRIBED;
        default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
      }
    }
  }
}
