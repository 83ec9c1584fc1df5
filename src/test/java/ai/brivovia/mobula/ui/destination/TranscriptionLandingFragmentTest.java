/*
 * Robolectric tests launch MainActivity through Start.launch and drive the recordings tab as a
 * user would: the list and its order, swiping a row open, rename, delete, the record and import
 * buttons, the first-launch privacy dialog and the home menu entries. startSignedIn seeds the
 * database and preferences, then launches the app and fills the activity, userId, older and newer
 * fields that later assertions compare against. Start.stop runs around every test so each one
 * starts a fresh app. waitFor advances the paused main looper and sleeps between checks, giving
 * database work on other threads time to reach the screen. The row, adapter and landing helpers
 * read the fragment's view holders and swipe state directly instead of going through views.
 */
package ai.brivovia.mobula.ui.destination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ai.brivovia.mobula.R;
import ai.brivovia.mobula.Start;
import ai.brivovia.mobula.model.database.MobulaDatabase;
import ai.brivovia.mobula.model.database.project.Source;
import ai.brivovia.mobula.ui.MainActivity;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import app.recording.Recording;
import app.recording.RecordingRepository;

import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;

import java.io.File;
import java.time.Duration;
import java.util.Date;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import user.UserProfile;
import user.UserRepository;

import viewmodel.ProjectViewModel;

/** The recordings tab as MainActivity starts it, with a signed-in user and recordings in the database. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TranscriptionLandingFragmentTest {
    /**
     * Robolectric creates a new test instance per test, so each test gets the application of its
     * own run.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * startSignedIn fills these four fields; the privacy-dialog and home-menu tests assign only
     * the activity.
     */
    private MainActivity activity;
    private int userId;
    private Recording older;
    private Recording newer;

    @Before
    @After
    public void closeDatabase() {
        Start.stop();
    }


    /**
     * Each of up to 1000 rounds moves the looper clock 20 ms and runs what became due, checks the
     * condition, then sleeps 10 ms of real time so background threads can finish. The worst case
     * is 20 s of looper time and at least 10 s of real time before the AssertionError names what
     * was awaited.
     */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("never happened: " + what);
    }

    /**
     * Each recording gets an empty file named after its title, and assertTrue fails if that file
     * already exists, so titles must differ within a test. The DAO insert runs through Start.onDb,
     * and its returned row id, narrowed to int, becomes recordingId.
     */
    private Recording insert(int user, String title, long date, Source source) throws Exception {
        Recording recording = new Recording(user, title, source);
        recording.date = new Date(date);
        // Equal file and wav durations describe a recording whose audio is fully in place.
        recording.fileDuration = 65000;
        recording.wavDuration = 65000;
        File audio = new File(app.getFilesDir(), title + ".wav");
        assertTrue(audio.createNewFile());
        recording.audioPath = audio.getPath();
        recording.recordingId = Start.onDb(() -> (int) new RecordingRepository(app).recordingDao.insert(recording));
        return recording;
    }

    /** Signs a user in, stores two of their recordings and one of another user, and starts the app. */
    private void startSignedIn(boolean privacyAgreed) throws Exception {
        // The second user is there only to own a recording that must not appear in the first
        // user's list.
        userId = Start.onDb(() -> (int) new UserRepository(app).userDao.insert(new UserProfile("ann", "ann")));
        int otherUser = Start.onDb(() -> (int) new UserRepository(app).userDao.insert(new UserProfile("bob", "bob")));
        // commit() writes synchronously, so MainActivity reads the signed-in user and the
        // first-launch flag when it starts; privacyAgreed false would store first launch as true.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt(app.getString(R.string.settings_user_id), userId)
                .putBoolean(app.getString(R.string.settings_first_launch), !privacyAgreed).commit();
        // The dates set the expected order: Newer (2,000,000) has the later date and belongs at
        // position 0, and Older at position 1.
        older = insert(userId, "Older", 1_000_000L, Source.RECORDING);
        newer = insert(userId, "Newer", 2_000_000L, Source.LOCAL_FILE);
        // This row has the latest date of all three, so it would come first if the list did not
        // filter by user.
        insert(otherUser, "Other", 3_000_000L, Source.RECORDING);
        activity = Start.launch().get();
        // A count of 2 alone is not enough, because row(1) stays null until the RecyclerView has
        // laid out and bound that position.
        waitFor("two rows", () -> list().getAdapter() != null && list().getAdapter().getItemCount() == 2
                && row(1) != null);
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.lv_landing_transcription_project);
    }

    /**
     * Returns null for a position that is not laid out, which is why the waits check it before
     * reading any of its views.
     */
    private TranscriptionLandingFragment.ProjectAdapter.ProjectViewHolder row(int position) {
        return (TranscriptionLandingFragment.ProjectAdapter.ProjectViewHolder)
                list().findViewHolderForAdapterPosition(position);
    }

    /**
     * The nav host's primary navigation fragment is whatever destination is on top, so this cast
     * holds only while the recordings tab is showing.
     */
    private TranscriptionLandingFragment landing() {
        return (TranscriptionLandingFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment).getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private TranscriptionLandingFragment.ProjectAdapter adapter() {
        // The fragment's subscription adapter is wrapped by the swipe manager; findWrappedAdapter
        // digs through the wrappers to the ProjectAdapter that holds itemStates.
        return WrapperAdapterUtils.findWrappedAdapter(landing().subscription, TranscriptionLandingFragment.ProjectAdapter.class);
    }

    private NavController nav() {
        return Navigation.findNavController(activity, R.id.nav_host_fragment);
    }

    /**
     * A depth-first search that returns the first EditText under view, or null when the tree has
     * none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void listShowsTheUsersRecordingsNewestFirst() throws Exception {
        startSignedIn(true);
        assertEquals("Newer", row(0).titleView.getText().toString());
        assertEquals("Older", row(1).titleView.getText().toString());
        // A hidden shimmer layout means the loading placeholder is gone once the rows are in.
        assertEquals(View.GONE, ((View) activity.findViewById(R.id.shimmerLayout)).getVisibility());
        assertFalse(row(0).durationView.getText().toString().isEmpty());
        // Newer came from a local file, yet its file is title.wav, so the type shown is WAV.
        assertEquals("WAV", row(0).fileTypeView.getText().toString());
    }

    @Test
    public void tappingARowOpensItsTranscription() throws Exception {
        startSignedIn(true);
        row(1).container.performClick();
        waitFor("transcription screen", () -> nav().getCurrentDestination().getId() == R.id.transcriptionFragment);
        // ProjectViewModel is scoped to the activity, so the transcription screen and this test
        // share one instance, and current.project is the recording that was opened.
        ProjectViewModel viewModel = new androidx.lifecycle.ViewModelProvider(activity).get(ProjectViewModel.class);
        assertEquals(older.recordingId, viewModel.current.project.recordingId);
        // isCreate false marks an existing recording being opened, as opposed to the record
        // button, which passes true.
        assertFalse(nav().getCurrentBackStackEntry().getArguments().getBoolean("isCreate"));
    }

    @Test
    public void swipingARowLeftRevealsRenameAndDelete() throws Exception {
        startSignedIn(true);
        View item = row(0).itemView;
        // At w360dp and xhdpi the list is 720 px wide, so the touch starts at x = 700, vertically
        // in the middle of row 0.
        float y = item.getTop() + item.getHeight() / 2f;
        float x = list().getWidth() - 20;
        long t = SystemClock.uptimeMillis();
        list().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 60 px each, 16 ms apart, carry the finger 600 px left, ending at x = 100
        // when the up event comes 200 ms after the down.
        for (int i = 1; i <= 10; i++) {
            list().dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x - i * 60, y, 0));
        }
        list().dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x - 600, y, 0));
        waitFor("row opened", () -> adapter().itemStates.getState(0).opened);
        waitFor("buttons shown", () -> row(0) != null && row(0).underlayButtons.getVisibility() == View.VISIBLE
                && row(0).container.getTranslationX() < 0);
        // Tapping the container of an opened row closes it again instead of opening the
        // transcription.
        row(0).container.performClick();
        waitFor("row closed", () -> !adapter().itemStates.getState(0).opened);
    }

    @Test
    public void renameChangesTheTitleOnScreenAndInTheDatabase() throws Exception {
        startSignedIn(true);
        // performClick works on the rename button without swiping first, because it does not
        // depend on the underlay being visible.
        row(0).renameButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's text field is found by searching its window's view tree instead of by an
        // id.
        findEditText(dialog.getWindow().getDecorView()).setText("Renamed");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("title on screen", () -> "Renamed".equals(row(0).titleView.getText().toString()));
        waitFor("title stored", () -> "Renamed".equals(titleInDb(newer.recordingId)));
    }

    /**
     * Queries the project table directly through the open helper, so it sees what is stored rather
     * than what the screen shows. It returns null when no row has that id, which the delete test
     * relies on.
     */
    private String titleInDb(int id) {
        try (Cursor c = MobulaDatabase.getInstance(app).getOpenHelper().getReadableDatabase()
                .query("SELECT title FROM project WHERE id=?", new Object[] {id})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void deleteAsksFirstThenRemovesTheRowItsRecordAndItsFile() throws Exception {
        startSignedIn(true);
        row(1).deleteButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The file must still exist while the dialog is open, proving that tapping delete alone
        // removes nothing.
        assertTrue(new File(older.audioPath).exists());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("row removed", () -> list().getAdapter().getItemCount() == 1);
        waitFor("record and file gone", () -> titleInDb(older.recordingId) == null && !new File(older.audioPath).exists());
        assertEquals("Newer", row(0).titleView.getText().toString());
    }

    @Test
    public void aChangedListReleasesThePreviousSwipeManager() throws Exception {
        startSignedIn(true);
        // The swipe manager in place before the list changes, kept to check that it is released
        // and replaced.
        RecyclerViewSwipeManager first = landing().itemTouchHelper;
        // Inserted straight into the database with the latest date, so it can only reach the
        // screen by the list reacting to the data, and it must land at position 0.
        insert(userId, "Newest", 4_000_000L, Source.RECORDING);
        waitFor("three rows", () -> list().getAdapter().getItemCount() == 3 && row(0) != null);
        assertEquals("Newest", row(0).titleView.getText().toString());
        assertTrue(first.isReleased());
        assertNotSame(first, landing().itemTouchHelper);
    }

    @Test
    public void recordStartsARecordingAndImportOpensThePicker() throws Exception {
        startSignedIn(true);
        activity.findViewById(R.id.btn_landing_transcription_import).performClick();
        // Robolectric records activities started for a result instead of opening them; the next
        // one is the import picker.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        activity.findViewById(R.id.btn_landing_transcription_record).performClick();
        waitFor("transcription screen", () -> nav().getCurrentDestination().getId() == R.id.transcriptionFragment);
        assertTrue(nav().getCurrentBackStackEntry().getArguments().getBoolean("isCreate"));
        // The record button asks for a new recording whose source is RECORDING.
        assertEquals(Source.RECORDING, nav().getCurrentBackStackEntry().getArguments().get("projectSource"));
    }

    @Test
    public void firstLaunchPrivacyDialogShowsUntilAgreed() throws Exception {
        // No user and no first-launch preference are stored before this launch.
        activity = Start.launch().get();
        // Running the queued main-looper tasks lets the activity show its dialog before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Passing true as the default means a missing key would fail this check too, so it proves
        // false was written.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app)
                .getBoolean(app.getString(R.string.settings_first_launch), true));
        // Clearing the latest dialog makes the null check below see only what the second launch
        // shows.
        ShadowDialog.reset();
        Start.launch();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void exitInThePrivacyDialogFinishesTheApp() throws Exception {
        activity = Start.launch().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homeMenuEntriesOpenHelpSettingsAndFeedback() throws Exception {
        // Storing first launch as false keeps the privacy dialog from covering the home tab.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.settings_first_launch), false).commit();
        activity = Start.launch().get();
        // The view found by the home destination's id is clicked to switch tabs.
        activity.findViewById(R.id.homeLandingFragment).performClick();
        waitFor("home tab", () -> nav().getCurrentDestination().getId() == R.id.homeLandingFragment);
        // Each pair holds a menu entry's view id and the destination it should open.
        int[][] entries = {{R.id.home_menu_help, R.id.helpFragment}, {R.id.home_menu_settings, R.id.settingsFragment},
                {R.id.home_menu_feedback, R.id.feedbackFragment}};
        for (int[] entry : entries) {
            activity.findViewById(entry[0]).performClick();
            waitFor("destination of entry", () -> nav().getCurrentDestination().getId() == entry[1]);
            // Going back and waiting for the entry's view to exist again puts the home tab back on
            // screen before the next entry is clicked.
            nav().popBackStack();
            waitFor("home again", () -> activity.findViewById(entry[0]) != null);
        }
    }
}
