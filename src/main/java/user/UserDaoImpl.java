/*
 * Implements the user DAO by hand against a Room database. The constructor builds two entity
 * adapters that hold the insert and delete SQL and bind a profile's fields. Each query method
 * acquires a pooled statement, binds its argument and maps the cursor itself. Every method asserts
 * it is off the main thread. Writes run in a transaction that is marked successful only after the
 * adapter call returns, so an exception leaves it unmarked and endTransaction rolls it back.
 */
package user;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Hand-written Room DAO for the user table, written like the other DAO implementations.
 */
public final class UserDaoImpl implements UserDao {
    public final RoomDatabase database;

    public final EntityInsertionAdapter<UserProfile> insertionAdapter;

    public final EntityDeletionOrUpdateAdapter<UserProfile> deletionAdapter;

    public UserDaoImpl(RoomDatabase __db) {
        database = __db;
        insertionAdapter = new EntityInsertionAdapter<UserProfile>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `user` (`id`,`name`,`phone`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, UserProfile entity) {
                statement.bindLong(1, entity.id);
                // A null name or phone must go through bindNull, because bindString does not
                // accept null.
                if (entity.name == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.name);
                }
                if (entity.phone == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.phone);
                }
            }
        };
        deletionAdapter = new EntityDeletionOrUpdateAdapter<UserProfile>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `user` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, UserProfile entity) {
                // Only the id is bound, so deletion matches the row by primary key whatever the
                // other fields hold.
                statement.bindLong(1, entity.id);
            }
        };
    }

    @Override
    public Integer find(String key) {
        // The statement comes from Room's pool with one argument slot, and the finally block must
        // release it after the cursor is closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT id FROM user WHERE phone = ?", 1);
        if (key == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, key);
        }
        database.assertNotMainThread();
        final Cursor _cursor = database.query(_statement);
        try {
            // Returns null when no row matches or the id is null. Because the phone index is not
            // unique, several matches yield only the first row's id.
            return _cursor.moveToFirst() && !_cursor.isNull(0) ? _cursor.getInt(0) : null;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public long insert(UserProfile profile) {
        database.assertNotMainThread();
        database.beginTransaction();
        try {
            // insertAndReturnId returns the new row id, which is the generated key when the id was
            // 0.
            final long _result = insertionAdapter.insertAndReturnId(profile);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void delete(UserProfile profile) {
        database.assertNotMainThread();
        database.beginTransaction();
        try {
            deletionAdapter.handle(profile);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public UserProfile getById(int id) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM user WHERE id = ?", 1);
        _statement.bindLong(1, id);
        database.assertNotMainThread();
        final Cursor _cursor = database.query(_statement);
        try {
            // A missing row gives null rather than an empty profile.
            if (!_cursor.moveToFirst()) {
                return null;
            }
            final UserProfile _result = new UserProfile();
            // Columns are looked up by name, and getColumnIndexOrThrow throws if the result lacks
            // one.
            _result.id = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "id"));
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            _result.name = _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName);
            final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
            _result.phone = _cursor.isNull(_cursorIndexOfPhone) ? null : _cursor.getString(_cursorIndexOfPhone);
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
