/*
 * Concrete Room database behind MobulaDatabase that defines the SQLite schema of four tables
 * (user, project, content, speaker). It checks an existing file against that schema and lazily
 * creates the DAO implementations. createOpenHelper wires a RoomOpenHelper callback whose
 * createAllTables, onValidateSchema, dropAllTables and onOpen hooks run as the file is created or
 * opened. onOpen also enables foreign keys and starts the invalidation tracker, so user, project
 * and content rows stay linked by cascading keys. The DAO getters share this instance as their
 * lock, and clearAllTables empties every table in one transaction off the main thread.
 */
package ai.brivovia.mobula.model.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import android.content.Context;

import app.content.ContentDao;
import app.content.ContentDaoImpl;
import app.recording.RecordingDao;
import app.recording.RecordingDaoImpl;
import speaker.SpeakerDao;
import user.UserDao;
import user.UserDaoImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MobulaDatabase_Impl extends MobulaDatabase {
    public static final int VERSION = 0;

    /**
     * The same hash string is given for both hash arguments of RoomOpenHelper and matches the
     * value createAllTables writes, so stored and expected hashes agree for files this code
     * created; the delegate is built with version 1.
     */
    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The callback's createAllTables creates the schema; its onValidateSchema compares an
        // existing schema against what this class expects.
        RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            // Each statement uses IF NOT EXISTS, so tables already present in the file are left
            // untouched; tables referenced by a foreign key are created before the tables that
            // reference them.
            @Override
            public final void createAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("CREATE TABLE IF NOT EXISTS `user` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `phone` TEXT)");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_user_phone` ON `user` (`phone`)");
                // While onOpen has foreign keys switched on, deleting a user removes its project
                // rows, and through the content table's own key, their content rows too; user_id
                // is NOT NULL, so every project row needs a user id.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `project` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` INTEGER NOT NULL, `title` TEXT, `date` INTEGER, `wav_duration` INTEGER NOT NULL, `wav_path` TEXT, `source` TEXT, `status` TEXT, `file_path` TEXT, `file_duration` INTEGER NOT NULL, `last_valid_time` INTEGER NOT NULL, `num_sents` INTEGER NOT NULL, `last_sent_finished` INTEGER NOT NULL, FOREIGN KEY(`user_id`) REFERENCES `user`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_project_user_id` ON `project` (`user_id`)");
                // The composite key allows one row per project and sequence number: project 7 can
                // hold seq_no 0, 1 and 2, but a second row with (7, 1) violates the key.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `content` (`project_id` INTEGER NOT NULL, `seq_no` INTEGER NOT NULL, `start_time` INTEGER NOT NULL, `end_time` INTEGER NOT NULL, `text` TEXT, `speaker_scope` TEXT, `speaker_id` INTEGER NOT NULL, PRIMARY KEY(`project_id`, `seq_no`), FOREIGN KEY(`project_id`) REFERENCES `project`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_content_project_id` ON `content` (`project_id`)");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_content_seq_no` ON `content` (`seq_no`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `speaker` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL)");
                // The master table stores the schema's identity hash; INSERT OR REPLACE with a
                // fixed id keeps a single row there even if this runs again.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4a8f8659c950aae08f8117e1c46edcac')");
            }

            @Override
            public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Column arguments are name, declared type, NOT NULL flag, primary-key position (0
                // when not in the key), default value and one further flag; id is NOT NULL with
                // position 1, matching its PRIMARY KEY declaration.
                final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(3);
                _columnsUser.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsUser.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                _columnsUser.put("phone", new TableInfo.Column("phone", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesUser = new HashSet<TableInfo.Index>(1);
                // Index arguments are name, uniqueness, indexed columns and their sort orders;
                // this index is non-unique, so several users may share a phone value.
                _indicesUser.add(new TableInfo.Index("index_user_phone", false, Arrays.asList("phone"), Arrays.asList("ASC")));
                final TableInfo _infoUser = new TableInfo("user", _columnsUser, _foreignKeysUser, _indicesUser);
                final TableInfo _existingUser = TableInfo.read(_db, "user");
                // Tables are checked in the order user, project, content, speaker, and the first
                // mismatch returns at once with both descriptions, so later tables go unchecked in
                // that call.
                if (! _infoUser.equals(_existingUser)) {
                    return new RoomOpenHelper.ValidationResult(false, "user(ai.brivovia.mobula.model.database.user.DBUser).\n"
                            + " Expected:\n" + _infoUser + "\n"
                            + " Found:\n" + _existingUser);
                }
                final HashMap<String, TableInfo.Column> _columnsProject = new HashMap<String, TableInfo.Column>(13);
                _columnsProject.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsProject.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0, null, 1));
                _columnsProject.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
                _columnsProject.put("date", new TableInfo.Column("date", "INTEGER", false, 0, null, 1));
                _columnsProject.put("wav_duration", new TableInfo.Column("wav_duration", "INTEGER", true, 0, null, 1));
                _columnsProject.put("wav_path", new TableInfo.Column("wav_path", "TEXT", false, 0, null, 1));
                _columnsProject.put("source", new TableInfo.Column("source", "TEXT", false, 0, null, 1));
                _columnsProject.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, 1));
                _columnsProject.put("file_path", new TableInfo.Column("file_path", "TEXT", false, 0, null, 1));
                _columnsProject.put("file_duration", new TableInfo.Column("file_duration", "INTEGER", true, 0, null, 1));
                _columnsProject.put("last_valid_time", new TableInfo.Column("last_valid_time", "INTEGER", true, 0, null, 1));
                _columnsProject.put("num_sents", new TableInfo.Column("num_sents", "INTEGER", true, 0, null, 1));
                _columnsProject.put("last_sent_finished", new TableInfo.Column("last_sent_finished", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysProject = new HashSet<TableInfo.ForeignKey>(1);
                // Arguments are referenced table, ON DELETE action, ON UPDATE action, local
                // columns and referenced columns, matching the CREATE statement's ON DELETE
                // CASCADE and ON UPDATE NO ACTION.
                _foreignKeysProject.add(new TableInfo.ForeignKey("user", "CASCADE", "NO ACTION", Arrays.asList("user_id"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> _indicesProject = new HashSet<TableInfo.Index>(1);
                _indicesProject.add(new TableInfo.Index("index_project_user_id", false, Arrays.asList("user_id"), Arrays.asList("ASC")));
                final TableInfo _infoProject = new TableInfo("project", _columnsProject, _foreignKeysProject, _indicesProject);
                final TableInfo _existingProject = TableInfo.read(_db, "project");
                if (! _infoProject.equals(_existingProject)) {
                    return new RoomOpenHelper.ValidationResult(false, "project(ai.brivovia.mobula.model.database.project.Project).\n"
                            + " Expected:\n" + _infoProject + "\n"
                            + " Found:\n" + _existingProject);
                }
                final HashMap<String, TableInfo.Column> _columnsContent = new HashMap<String, TableInfo.Column>(7);
                _columnsContent.put("project_id", new TableInfo.Column("project_id", "INTEGER", true, 1, null, 1));
                // Primary-key positions 1 and 2 for project_id and seq_no reproduce the order in
                // PRIMARY KEY(project_id, seq_no); swapping them would make validation fail.
                _columnsContent.put("seq_no", new TableInfo.Column("seq_no", "INTEGER", true, 2, null, 1));
                _columnsContent.put("start_time", new TableInfo.Column("start_time", "INTEGER", true, 0, null, 1));
                _columnsContent.put("end_time", new TableInfo.Column("end_time", "INTEGER", true, 0, null, 1));
                _columnsContent.put("text", new TableInfo.Column("text", "TEXT", false, 0, null, 1));
                _columnsContent.put("speaker_scope", new TableInfo.Column("speaker_scope", "TEXT", false, 0, null, 1));
                _columnsContent.put("speaker_id", new TableInfo.Column("speaker_id", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysContent = new HashSet<TableInfo.ForeignKey>(1);
                _foreignKeysContent.add(new TableInfo.ForeignKey("project", "CASCADE", "NO ACTION", Arrays.asList("project_id"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> _indicesContent = new HashSet<TableInfo.Index>(2);
                _indicesContent.add(new TableInfo.Index("index_content_project_id", false, Arrays.asList("project_id"), Arrays.asList("ASC")));
                _indicesContent.add(new TableInfo.Index("index_content_seq_no", false, Arrays.asList("seq_no"), Arrays.asList("ASC")));
                final TableInfo _infoContent = new TableInfo("content", _columnsContent, _foreignKeysContent, _indicesContent);
                final TableInfo _existingContent = TableInfo.read(_db, "content");
                if (! _infoContent.equals(_existingContent)) {
                    return new RoomOpenHelper.ValidationResult(false, "content(ai.brivovia.mobula.model.database.content.Content).\n"
                            + " Expected:\n" + _infoContent + "\n"
                            + " Found:\n" + _existingContent);
                }
                final HashMap<String, TableInfo.Column> _columnsSpeaker = new HashMap<String, TableInfo.Column>(2);
                _columnsSpeaker.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                // Unlike user.name, speaker.name is declared NOT NULL, so the flag here is true.
                _columnsSpeaker.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysSpeaker = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesSpeaker = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoSpeaker = new TableInfo("speaker", _columnsSpeaker, _foreignKeysSpeaker, _indicesSpeaker);
                final TableInfo _existingSpeaker = TableInfo.read(_db, "speaker");
                if (! _infoSpeaker.equals(_existingSpeaker)) {
                    return new RoomOpenHelper.ValidationResult(false, "speaker(ai.brivovia.mobula.model.database.speaker.Speaker).\n"
                            + " Expected:\n" + _infoSpeaker + "\n"
                            + " Found:\n" + _existingSpeaker);
                }
                // Reached only when all four tables match their expected descriptions.
                return new RoomOpenHelper.ValidationResult(true, null);
            }

            // IF EXISTS makes each drop a no-op for a table that is already gone.
            @Override
            public final void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `user`");
                _db.execSQL("DROP TABLE IF EXISTS `project`");
                _db.execSQL("DROP TABLE IF EXISTS `content`");
                _db.execSQL("DROP TABLE IF EXISTS `speaker`");
            }

            @Override
            public final void onCreate(SupportSQLiteDatabase _db) {
            }

            @Override
            public final void onOpen(SupportSQLiteDatabase _db) {
                // Stores the opened database in RoomDatabase's mDatabase field before the tracker
                // is initialised with it.
                mDatabase = _db;
                _db.execSQL("PRAGMA foreign_keys = ON");
                internalInitInvalidationTracker(_db);
            }
        }, "4a8f8659c950aae08f8117e1c46edcac", "4a8f8659c950aae08f8117e1c46edcac");
        // The context check runs after the callback is built but before the open helper is created; a null
        // context throws IllegalArgumentException.
        final Context context = config.context;
        final String name = config.name;
        if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(context).name(name).callback(_openCallback).build());
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // Both maps are empty, so no shadow tables or views are mapped; the four table names
        // listed are the ones whose changes the tracker reports to observers.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "user","project","content","speaker");
    }

    @Override
    public final List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
        // No automatic migrations exist, so the list is empty whatever spec map is passed.
        return Arrays.asList(new Migration[0]);
    }

    @Override
    public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // Returns a new empty set on each call, so no auto-migration spec classes are required.
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Each of the four DAO classes is registered with an empty list, meaning none of them
        // needs a type converter.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(UserDao.class, Collections.emptyList());
        _typeConvertersMap.put(RecordingDao.class, Collections.emptyList());
        _typeConvertersMap.put(ContentDao.class, Collections.emptyList());
        _typeConvertersMap.put(SpeakerDao.class, Collections.emptyList());
        return _typeConvertersMap;
    }

    @Override
    public final void clearAllTables() {
        // Throws if called on the main thread, before any table is touched.
        assertNotMainThread();
        final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
        // All four deletes share one transaction, and setTransactionSuccessful runs only after the
        // last delete, so an exception from any of them leaves endTransaction to roll back every
        // row removed so far.
        beginTransaction();
        try {
            // Child tables are emptied before their parents (content, then project, then user), so
            // no delete leaves a row pointing at a removed parent and none relies on cascades.
            _db.execSQL("DELETE FROM `content`");
            _db.execSQL("DELETE FROM `project`");
            _db.execSQL("DELETE FROM `user`");
            _db.execSQL("DELETE FROM `speaker`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    /**
     * Lazily created DAO caches; volatile lets the unsynchronised null check in each getter see an
     * instance published by another thread.
     */
    public volatile UserDaoImpl _userDao;

    public volatile RecordingDaoImpl _projectDao;

    public volatile ContentDaoImpl _contentDao;

    /**
     * Double-checked creation: once set, the cached instance is returned without locking, and the
     * lock ensures at most one UserDaoImpl is built even when threads race.
     */
    @Override
    public final UserDao userDao() {
        if (_userDao != null) {
            return _userDao;
        } else {
            synchronized(this) {
                if(_userDao == null) {
                    _userDao = new UserDaoImpl(this);
                }
                return _userDao;
            }
        }
    }

    /**
     * Returns a RecordingDaoImpl for the projectDao accessor; like the other getters it locks on
     * this database, so first-time creation in the three getters is serialised against one
     * another.
     */
    @Override
    public final RecordingDao projectDao() {
        if (_projectDao != null) {
            return _projectDao;
        } else {
            synchronized(this) {
                if(_projectDao == null) {
                    _projectDao = new RecordingDaoImpl(this);
                }
                return _projectDao;
            }
        }
    }

    @Override
    public final ContentDao contentDao() {
        if (_contentDao != null) {
            return _contentDao;
        } else {
            synchronized(this) {
                if(_contentDao == null) {
                    _contentDao = new ContentDaoImpl(this);
                }
                return _contentDao;
            }
        }
    }
}
