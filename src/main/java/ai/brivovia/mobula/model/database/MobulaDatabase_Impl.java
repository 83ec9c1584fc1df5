package ai.brivovia.mobula.model.database;

import a2.h_2;
import a2.k_2;

import android.content.Context;

import app.content.ContentDao;
import app.content.ContentDaoImpl;
import app.recording.RecordingDao;
import app.recording.RecordingDaoImpl;
import speaker.SpeakerDao;
import user.UserDao;
import user.UserDaoImpl;

import c2.d_2;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Defines the four tables user, project, content and speaker, checks them on open, and creates
 * each DAO on first use.
 */
public final class MobulaDatabase_Impl extends MobulaDatabase {
    public static final int VERSION = 0;

    @Override
    public final e2.b e(a2.c_2 config) {
        // The callback's a() creates the schema; its b() compares an existing schema against what
        // this class expects.
        k_2 _openCallback = new k_2(config, new k_2.a_2() {
            @Override
            public final void a(e2.a_2 db) {
                f2.a_2 _db = (f2.a_2) db;
                // Every statement uses IF NOT EXISTS, so running this on a database that already
                // has some tables does not fail.
                _db.q("CREATE TABLE IF NOT EXISTS `user` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `phone` TEXT)");
                _db.q("CREATE INDEX IF NOT EXISTS `index_user_phone` ON `user` (`phone`)");
                // Deleting a user cascades to its projects, and deleting a project cascades to its
                // content rows; updates to referenced ids are not cascaded.
                _db.q("CREATE TABLE IF NOT EXISTS `project` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` INTEGER NOT NULL, `title` TEXT, `date` INTEGER, `wav_duration` INTEGER NOT NULL, `wav_path` TEXT, `source` TEXT, `status` TEXT, `file_path` TEXT, `file_duration` INTEGER NOT NULL, `last_valid_time` INTEGER NOT NULL, `num_sents` INTEGER NOT NULL, `last_sent_finished` INTEGER NOT NULL, FOREIGN KEY(`user_id`) REFERENCES `user`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                _db.q("CREATE INDEX IF NOT EXISTS `index_project_user_id` ON `project` (`user_id`)");
                // A content row is keyed by project_id plus seq_no, so a seq_no may repeat across
                // projects but not within one.
                _db.q("CREATE TABLE IF NOT EXISTS `content` (`project_id` INTEGER NOT NULL, `seq_no` INTEGER NOT NULL, `start_time` INTEGER NOT NULL, `end_time` INTEGER NOT NULL, `text` TEXT, `speaker_scope` TEXT, `speaker_id` INTEGER NOT NULL, PRIMARY KEY(`project_id`, `seq_no`), FOREIGN KEY(`project_id`) REFERENCES `project`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                _db.q("CREATE INDEX IF NOT EXISTS `index_content_project_id` ON `content` (`project_id`)");
                _db.q("CREATE INDEX IF NOT EXISTS `index_content_seq_no` ON `content` (`seq_no`)");
                _db.q("CREATE TABLE IF NOT EXISTS `speaker` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL)");
                _db.q("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on a fixed id keeps a single row, so repeating this overwrites
                // the stored hash instead of adding another.
                _db.q("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4a8f8659c950aae08f8117e1c46edcac')");
            }

            @Override
            public final k_2.b b(e2.a_2 _db) {
                // Each table is described here and compared with what is read back from the
                // database; these descriptions must stay in step with the CREATE statements above.
                final HashMap<String, d_2.a_2> _columnsUser = new HashMap<String, d_2.a_2>(3);
                _columnsUser.put("id", new d_2.a_2("id", "INTEGER", true, 1, null, 1));
                _columnsUser.put("name", new d_2.a_2("name", "TEXT", false, 0, null, 1));
                _columnsUser.put("phone", new d_2.a_2("phone", "TEXT", false, 0, null, 1));
                final HashSet<d_2.b> _foreignKeysUser = new HashSet<d_2.b>(0);
                final HashSet<d_2.d_3> _indicesUser = new HashSet<d_2.d_3>(1);
                _indicesUser.add(new d_2.d_3("index_user_phone", false, Arrays.asList("phone"), Arrays.asList("ASC")));
                final d_2 _infoUser = new d_2("user", _columnsUser, _foreignKeysUser, _indicesUser);
                final d_2 _existingUser = d_2.a(_db, "user");
                // The first table that differs ends the check with a false result carrying both
                // descriptions; later tables are not examined.
                if (! _infoUser.equals(_existingUser)) {
                    return new k_2.b(false, "user(ai.brivovia.mobula.model.database.user.DBUser).\n"
                            + " Expected:\n" + _infoUser + "\n"
                            + " Found:\n" + _existingUser);
                }
                final HashMap<String, d_2.a_2> _columnsProject = new HashMap<String, d_2.a_2>(13);
                _columnsProject.put("id", new d_2.a_2("id", "INTEGER", true, 1, null, 1));
                _columnsProject.put("user_id", new d_2.a_2("user_id", "INTEGER", true, 0, null, 1));
                _columnsProject.put("title", new d_2.a_2("title", "TEXT", false, 0, null, 1));
                _columnsProject.put("date", new d_2.a_2("date", "INTEGER", false, 0, null, 1));
                _columnsProject.put("wav_duration", new d_2.a_2("wav_duration", "INTEGER", true, 0, null, 1));
                _columnsProject.put("wav_path", new d_2.a_2("wav_path", "TEXT", false, 0, null, 1));
                _columnsProject.put("source", new d_2.a_2("source", "TEXT", false, 0, null, 1));
                _columnsProject.put("status", new d_2.a_2("status", "TEXT", false, 0, null, 1));
                _columnsProject.put("file_path", new d_2.a_2("file_path", "TEXT", false, 0, null, 1));
                _columnsProject.put("file_duration", new d_2.a_2("file_duration", "INTEGER", true, 0, null, 1));
                _columnsProject.put("last_valid_time", new d_2.a_2("last_valid_time", "INTEGER", true, 0, null, 1));
                _columnsProject.put("num_sents", new d_2.a_2("num_sents", "INTEGER", true, 0, null, 1));
                _columnsProject.put("last_sent_finished", new d_2.a_2("last_sent_finished", "INTEGER", true, 0, null, 1));
                final HashSet<d_2.b> _foreignKeysProject = new HashSet<d_2.b>(1);
                _foreignKeysProject.add(new d_2.b("user", "CASCADE", "NO ACTION", Arrays.asList("user_id"), Arrays.asList("id")));
                final HashSet<d_2.d_3> _indicesProject = new HashSet<d_2.d_3>(1);
                _indicesProject.add(new d_2.d_3("index_project_user_id", false, Arrays.asList("user_id"), Arrays.asList("ASC")));
                final d_2 _infoProject = new d_2("project", _columnsProject, _foreignKeysProject, _indicesProject);
                final d_2 _existingProject = d_2.a(_db, "project");
                if (! _infoProject.equals(_existingProject)) {
                    return new k_2.b(false, "project(ai.brivovia.mobula.model.database.project.Project).\n"
                            + " Expected:\n" + _infoProject + "\n"
                            + " Found:\n" + _existingProject);
                }
                // Initial capacities match each table's column count, here seven, only to avoid
                // rehashing.
                final HashMap<String, d_2.a_2> _columnsContent = new HashMap<String, d_2.a_2>(7);
                _columnsContent.put("project_id", new d_2.a_2("project_id", "INTEGER", true, 1, null, 1));
                _columnsContent.put("seq_no", new d_2.a_2("seq_no", "INTEGER", true, 2, null, 1));
                _columnsContent.put("start_time", new d_2.a_2("start_time", "INTEGER", true, 0, null, 1));
                _columnsContent.put("end_time", new d_2.a_2("end_time", "INTEGER", true, 0, null, 1));
                _columnsContent.put("text", new d_2.a_2("text", "TEXT", false, 0, null, 1));
                _columnsContent.put("speaker_scope", new d_2.a_2("speaker_scope", "TEXT", false, 0, null, 1));
                _columnsContent.put("speaker_id", new d_2.a_2("speaker_id", "INTEGER", true, 0, null, 1));
                final HashSet<d_2.b> _foreignKeysContent = new HashSet<d_2.b>(1);
                _foreignKeysContent.add(new d_2.b("project", "CASCADE", "NO ACTION", Arrays.asList("project_id"), Arrays.asList("id")));
                final HashSet<d_2.d_3> _indicesContent = new HashSet<d_2.d_3>(2);
                _indicesContent.add(new d_2.d_3("index_content_project_id", false, Arrays.asList("project_id"), Arrays.asList("ASC")));
                _indicesContent.add(new d_2.d_3("index_content_seq_no", false, Arrays.asList("seq_no"), Arrays.asList("ASC")));
                final d_2 _infoContent = new d_2("content", _columnsContent, _foreignKeysContent, _indicesContent);
                final d_2 _existingContent = d_2.a(_db, "content");
                if (! _infoContent.equals(_existingContent)) {
                    return new k_2.b(false, "content(ai.brivovia.mobula.model.database.content.Content).\n"
                            + " Expected:\n" + _infoContent + "\n"
                            + " Found:\n" + _existingContent);
                }
                final HashMap<String, d_2.a_2> _columnsSpeaker = new HashMap<String, d_2.a_2>(2);
                _columnsSpeaker.put("id", new d_2.a_2("id", "INTEGER", true, 1, null, 1));
                _columnsSpeaker.put("name", new d_2.a_2("name", "TEXT", true, 0, null, 1));
                final HashSet<d_2.b> _foreignKeysSpeaker = new HashSet<d_2.b>(0);
                final HashSet<d_2.d_3> _indicesSpeaker = new HashSet<d_2.d_3>(0);
                final d_2 _infoSpeaker = new d_2("speaker", _columnsSpeaker, _foreignKeysSpeaker, _indicesSpeaker);
                final d_2 _existingSpeaker = d_2.a(_db, "speaker");
                if (! _infoSpeaker.equals(_existingSpeaker)) {
                    return new k_2.b(false, "speaker(ai.brivovia.mobula.model.database.speaker.Speaker).\n"
                            + " Expected:\n" + _infoSpeaker + "\n"
                            + " Found:\n" + _existingSpeaker);
                }
                // Reached only when all four tables match.
                return new k_2.b(true, null);
            }
        });
        // The context check runs after the callback is built but before f2.b is created; a null
        // context throws IllegalArgumentException.
        final Context context = config.b;
        final String name = config.c;
        if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        return new f2.b(context, name, _openCallback, false);
    }

    @Override
    public final h_2 d() {
        // Table names listed here must match those created above; both maps are empty.
        return new h_2(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "user","project","content","speaker");
    }

    @Override
    public final List f() {
        // Always an empty list, built from a zero-length array.
        return Arrays.asList(new b2.b[0]);
    }

    @Override
    public final Set<Class<? extends b2.a_2>> g() {
        // A fresh, empty, mutable set on every call.
        final HashSet<Class<? extends b2.a_2>> _autoMigrationSpecsSet = new HashSet<Class<? extends b2.a_2>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> h() {
        // Every DAO interface, SpeakerDao included, maps to an empty list.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(UserDao.class, Collections.emptyList());
        _typeConvertersMap.put(RecordingDao.class, Collections.emptyList());
        _typeConvertersMap.put(ContentDao.class, Collections.emptyList());
        _typeConvertersMap.put(SpeakerDao.class, Collections.emptyList());
        return _typeConvertersMap;
    }

    /**
     * Created on first use; volatile lets the unlocked null check in each accessor see a fully
     * built object.
     */
    public volatile UserDaoImpl _userDao;

    public volatile RecordingDaoImpl _projectDao;

    public volatile ContentDaoImpl _contentDao;

    @Override
    public final UserDao userDao() {
        if (_userDao != null) {
            return _userDao;
        } else {
            // Second check under the lock on this database, so concurrent first calls create at
            // most one UserDaoImpl.
            synchronized(this) {
                if(_userDao == null) {
                    _userDao = new UserDaoImpl(this);
                }
                return _userDao;
            }
        }
    }

    @Override
    public final RecordingDao projectDao() {
        if (_projectDao != null) {
            return _projectDao;
        } else {
            // Same double-checked pattern; all three accessors share the lock on this.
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
            // Same pattern again, so at most one ContentDaoImpl exists per database.
            synchronized(this) {
                if(_contentDao == null) {
                    _contentDao = new ContentDaoImpl(this);
                }
                return _contentDao;
            }
        }
    }
}
