/*
 * Checks the app's DAOs on the Robolectric database. Every DAO call goes through Start.onDb to the
 * database executor, and LiveData queries are read by idling the main looper until the wanted
 * value shows. Start.stop after each test closes the database and clears its instance, so each
 * test starts on a fresh one.
 */
package ai.brivovia.mobula.model.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ai.brivovia.mobula.Start;
import ai.brivovia.mobula.model.database.project.Source;
import ai.brivovia.offline.asr.AsrResult;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import app.content.TranscriptItem;
import app.content.TranscriptionRepository;
import app.recording.Recording;
import app.recording.RecordingDao;
import app.recording.RecordingRepository;
import app.recording.RecordingTask;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import user.UserProfile;
import user.UserRepository;

@RunWith(RobolectricTestRunner.class)
public class MobulaDatabaseTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void closeDatabase() {
        Start.stop();
    }

    /** DAO calls refuse the main thread, so they run on the app's database pool. */

    private static <T> T await(LiveData<T> data, Predicate<T> ready) throws InterruptedException {
        // An observer is attached so the LiveData is active and delivers values; it is never
        // removed.
        data.observeForever(v -> { });
        // Up to 500 rounds of idling and a 10 ms sleep, about five seconds, before failing;
        // returns the first non-null value the predicate accepts.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = data.getValue();
            if (value != null && ready.test(value)) return value;
            Thread.sleep(10);
        }
        throw new AssertionError("LiveData never got the expected value: " + data.getValue());
    }

    private static Recording recording(int userId, String title, long date) {
        Recording r = new Recording(userId, title, Source.RECORDING);
        // The date decides the list order checked below.
        r.date = new Date(date);
        return r;
    }

    private static TranscriptItem sentence(int projectId, int seqNo, int start, String text) {
        // Each sentence lasts 900 ms: start 1000 gives end 1900, as asserted for the second
        // sentence.
        return new TranscriptItem(projectId, seqNo, new AsrResult(text, start, start + 900));
    }

    @Test
    public void projectsOfAUserAreListedRenamedFilledAndDeleted() throws Exception {
        UserRepository users = new UserRepository(app);
        RecordingRepository projects = new RecordingRepository(app);
        TranscriptionRepository contents = new TranscriptionRepository(app);

        // insert returns the new row id as a long; it is narrowed to int, the type the ids are
        // used as.
        int userId = (int) (long) Start.onDb(() -> users.userDao.insert(new UserProfile("ann", "ann")));
        assertEquals(Integer.valueOf(userId), Start.onDb(() -> users.userDao.find("ann")));
        // An unknown name finds nothing and yields null.
        assertNull(Start.onDb(() -> users.userDao.find("bob")));

        Recording older = recording(userId, "older", 1_000L);
        Recording newer = recording(userId, "newer", 2_000L);
        older.recordingId = (int) (long) Start.onDb(() -> projects.recordingDao.insert(older));
        newer.recordingId = (int) (long) Start.onDb(() -> projects.recordingDao.insert(newer));

        LiveData<List<Recording>> list = projects.recordingDao.getRecordingsForUser(userId);
        List<Recording> shown = await(list, l -> l.size() == 2);
        // Newest first: the later date, 2000, puts "newer" ahead of "older".
        assertEquals("newer", shown.get(0).title);
        assertEquals("older", shown.get(1).title);

        Start.onDb(() -> { projects.recordingDao.updateTitle(new RecordingDao.RecordingTitle(older.recordingId, "renamed")); return null; });
        // Renaming keeps the order, since the order follows the date, not the title.
        shown = await(list, l -> l.size() == 2 && "renamed".equals(l.get(1).title));
        assertEquals(newer.recordingId, shown.get(0).recordingId);

        Start.onDb(() -> { contents.dao.insertAll(Arrays.asList(sentence(older.recordingId, 0, 0, "hello"), sentence(older.recordingId, 1, 1000, "world"))); return null; });
        // A sentence of the other project checks that reading by project id leaves it out.
        Start.onDb(() -> { contents.dao.insertAll(Arrays.asList(sentence(newer.recordingId, 0, 0, "other"))); return null; });
        List<TranscriptItem> read = Start.onDb(() -> contents.dao.getByProjectId(older.recordingId));
        assertEquals(2, read.size());
        assertEquals("world", read.get(1).text);
        assertEquals(1000, read.get(1).startTime);
        assertEquals(1900, read.get(1).endTime);
        // speakerScope is never set here, yet it reads back as 1.
        assertEquals(1, read.get(1).speakerScope);

        // Kind 0, run directly on the database thread, removes the project together with its
        // sentences, and the list drops to the other project.
        Start.onDb(() -> { new RecordingTask(projects, older, 0).run(); return null; });
        assertTrue(Start.onDb(() -> contents.dao.getByProjectId(older.recordingId)).isEmpty());
        assertEquals(newer.recordingId, await(list, l -> l.size() == 1).get(0).recordingId);
    }

    @Test
    public void deletingTheUserRemovesItsProjectsAndTheirSentences() throws Exception {
        UserRepository users = new UserRepository(app);
        RecordingRepository projects = new RecordingRepository(app);
        TranscriptionRepository contents = new TranscriptionRepository(app);
        UserProfile user = new UserProfile("ann", "ann");
        user.id = (int) (long) Start.onDb(() -> users.userDao.insert(user));
        Recording project = recording(user.id, "p", 1_000L);
        project.recordingId = (int) (long) Start.onDb(() -> projects.recordingDao.insert(project));
        Start.onDb(() -> { contents.dao.insertAll(Arrays.asList(sentence(project.recordingId, 0, 0, "hi"))); return null; });

        // Only the user is deleted; the checks below expect its projects and their sentences to be
        // gone with it.
        Start.onDb(() -> { users.userDao.delete(user); return null; });

        assertNull(Start.onDb(() -> users.userDao.getById(user.id)));
        // Read through await, so the check waits until the list comes out empty.
        assertTrue(await(projects.recordingDao.getRecordingsForUser(user.id), List::isEmpty).isEmpty());
        assertTrue(Start.onDb(() -> contents.dao.getByProjectId(project.recordingId)).isEmpty());
    }
}
