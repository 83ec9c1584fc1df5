/*
 * Checks the transcription screen of a recording that is already in the database. Before each
 * test, setup stores a user, a recording and three one-second sentences, and marks that user as
 * signed in. open() launches the app and taps the first row of the recordings list, which rebinds
 * host and vm, so it must run before any child(), row() or editing helper. Tests then act on the
 * host's child fragments: the content list, the footer (player or recorder) and the edit
 * controller. They check both the views and the shared TranscriptViewModel, idling the main looper
 * explicitly after each action.
 */
package app.transcription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ai.brivovia.mobula.R;
import ai.brivovia.mobula.Start;
import ai.brivovia.mobula.ui.MainActivity;
import ai.brivovia.mobula.ui.destination.TranscriptionFragment;
import ai.brivovia.mobula.ui.destination.TranscriptionLandingFragment;
import ai.brivovia.mobula.model.database.project.Source;
import ai.brivovia.offline.asr.AsrResult;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.lifecycle.ViewModelProvider;

import app.content.TranscriptItem;
import app.content.TranscriptionRepository;
import app.recording.Recording;
import app.recording.RecordingRepository;
import app.recording.RecordingStatus;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import user.UserProfile;
import user.UserRepository;
import viewmodel.TranscriptViewModel;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TranscribedRecordingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Used both to store the sentences in setup and to read back the saved text in the edit test.
     */
    private final TranscriptionRepository contents = new TranscriptionRepository(app);
    /**
     * Null until the first open(); a non-null value tells open() that a previous activity must be
     * torn down first.
     */
    private MainActivity activity;
    /**
     * Built in setup; its recordingId is filled in from the insert, and the unfinished-recording
     * test changes and updates it.
     */
    private Recording recording;
    /**
     * Rebound on every open(), so a reopened screen is never read through a stale fragment or view
     * model.
     */
    private TranscriptionFragment host;
    private TranscriptViewModel vm;


    /**
     * Polls up to 1000 times, draining the main looper and then sleeping 10 ms, so work finishing
     * on other threads gets roughly ten seconds before the test fails.
     */
    private static void waitFor(BooleanSupplier ready) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (ready.getAsBoolean()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("condition never met");
    }

    /**
     * Each sentence spans 1000 ms from its start, e.g. start 2000 gives 2000 to 3000, which the
     * first test expects to see as "00:02.000 - 00:03.000".
     */
    private static TranscriptItem sentence(int projectId, int seqNo, int start, String text) {
        return new TranscriptItem(projectId, seqNo, new AsrResult(text, start, start + 1000));
    }

    /** A signed-in user's transcribed recording, stored before the app starts. */
    @Before
    public void storeTranscribedRecording() throws Exception {
        UserRepository users = new UserRepository(app);
        // The inserted row id comes back as a Long; unboxing and then narrowing gives the int user
        // id.
        int userId = (int) (long) Start.onDb(() -> users.userDao.insert(new UserProfile("ann", "ann")));
        recording = new Recording(userId, "talk", Source.RECORDING);
        recording.date = new Date(0);
        recording.status = RecordingStatus.TRANSCRIBED;
        recording.wavPath = new File(app.getFilesDir(), "talk.wav").getPath();
        // These values must match the three sentences below and the 6000 ms that open() makes the
        // shadow player report.
        recording.wavDuration = 6000;
        recording.numSents = 3;
        recording.lastSentFinished = true;
        RecordingRepository projects = new RecordingRepository(app);
        // The generated id is written back so that the sentences and later queries refer to this
        // row.
        recording.recordingId = (int) (long) Start.onDb(() -> projects.recordingDao.insert(recording));
        int id = recording.recordingId;
        // The sentences start at 500, 2000 and 4000 ms with sequence numbers 0 to 2; the playback
        // test's seek positions come from these starts.
        Start.onDb(() -> { contents.dao.insertAll(Arrays.asList(sentence(id, 0, 500, "one"),
                sentence(id, 1, 2000, "two"), sentence(id, 2, 4000, "three"))); return null; });
        // commit() writes synchronously, so the signed-in user and the finished first launch are
        // stored before the activity starts and reads them.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt(app.getString(R.string.settings_user_id), userId)
                .putBoolean(app.getString(R.string.settings_first_launch), false).commit();
    }

    private void open() throws Exception {
        open(false, 3);
    }

    /** Starts the app (again) and taps the recording's row in the recordings list, as a user opens it. */
    private void open(boolean recordFooter, int rows) throws Exception {
        // On a reopen, the earlier activity goes through pause, stop and destroy, so the new
        // launch loads the recording afresh.
        if (activity != null) Start.controller().pause().stop().destroy();
        activity = Start.launch().get();
        // Every data source reports 6000 ms, so the player can prepare even though talk.wav is
        // never written.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(6000, 0));
        RecyclerView recordings = activity.findViewById(R.id.lv_landing_transcription_project);
        // The landing list binds asynchronously, so the tap waits until its first row has a view
        // holder.
        waitFor(() -> recordings.findViewHolderForAdapterPosition(0) != null);
        ((TranscriptionLandingFragment.ProjectAdapter.ProjectViewHolder) recordings.findViewHolderForAdapterPosition(0))
                .container.performClick();
        waitFor(() -> Start.screen() instanceof TranscriptionFragment && Start.screen().getView() != null);
        host = (TranscriptionFragment) Start.screen();
        vm = new ViewModelProvider(host).get(TranscriptViewModel.class);
        // rows - 1 is the index of the last expected row, e.g. 3 rows means waiting for position
        // 2.
        waitFor(() -> child(R.id.destination_transcription_footer) != null && row(rows - 1) != null);
        // The footer's type shows the mode: a recorder for an unfinished recording, otherwise the
        // player.
        assertEquals(recordFooter, child(R.id.destination_transcription_footer) instanceof TranscriptionRecordFragment);
    }

    /**
     * The unchecked cast takes the caller's expected type, so a wrong fragment fails with a
     * ClassCastException at the call site; it returns null while the id holds no fragment.
     */
    private <T extends Fragment> T child(int id) {
        return (T) host.getChildFragmentManager().findFragmentById(id);
    }

    @After
    public void closeDatabase() {
        Start.stop();
    }

    private TranscriptionContentFragment list() {
        return child(R.id.destination_transcription_content);
    }

    private TranscriptionPlayerFragment player() {
        return child(R.id.destination_transcription_footer);
    }

    private EditControllerFragment editor() {
        return child(R.id.destination_transcription_edit_controller);
    }

    private TranscriptionContentFragment.TranscriptionAdapter.TranscriptionViewHolder row(int i) {
        // Advancing the looper 20 ms first lets pending layout and binding run; the result is null
        // for a position that is not laid out, as row(2) is for the unfinished recording.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return (TranscriptionContentFragment.TranscriptionAdapter.TranscriptionViewHolder)
                list().binding.transcriptionList.findViewHolderForAdapterPosition(i);
    }

    @Test
    public void sentencesShowWithTimesAndTheSliderHintsTheirStart() throws Exception {
        open();
        assertEquals("two", row(1).textView.getText().toString());
        assertEquals("00:02.000 - 00:03.000", row(1).timeView.getText().toString());
        assertEquals("talk", ((TextView) list().binding.projectInfo.titleView).getText().toString());
        assertTrue(row(0).itemView.isSelected());
        // Three sentences give slider positions 0 to 2, and the hint for position 2 is the start
        // of the 4000 ms sentence, shown as "00:04".
        assertEquals(2, list().binding.slider.getMax());
        assertEquals("00:04", list().binding.slider.getHintDelegate().hintProvider.formatProgressHint(2));

        row(2).itemView.performClick();
        assertTrue(row(2).itemView.isSelected());
        assertFalse(row(0).itemView.isSelected());
        assertEquals(2, list().binding.slider.getProgress());
    }

    @Test
    public void playbackMovesTheSelectionAndSeekPreviousNextMoveThePlayer() throws Exception {
        open();
        TranscriptionPlayerFragment footer = player();
        assertTrue(footer.binding.playButton.isEnabled());
        // Previous is disabled while the first sentence is selected.
        assertFalse(footer.binding.previousButton.isEnabled());

        footer.binding.playButton.performClick();
        assertTrue(footer.player.isPlaying());
        // 2300 ms of playback passes the 2000 ms start of the second sentence but not the 4000 ms
        // start of the third, so the selection moves to index 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2300));
        assertEquals(Integer.valueOf(1), vm.selectedIndex.getValue());
        assertTrue(row(1).itemView.isSelected());
        footer.binding.playButton.performClick();
        assertFalse(footer.player.isPlaying());

        footer.binding.nextButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(2), vm.selectedIndex.getValue());
        assertEquals(4000, footer.player.getCurrentPosition());
        // Next is disabled once the last sentence is selected.
        assertFalse(footer.binding.nextButton.isEnabled());

        footer.binding.previousButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2000, footer.player.getCurrentPosition());

        // Calls the slider's listener directly with fromUser true, as a drag would, which selects
        // sentence 0 and seeks to its start at 500.
        list().binding.slider.getHintDelegate().proxyChangeListener.onProgressChanged(list().binding.slider, 0, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(0), vm.selectedIndex.getValue());
        assertEquals(500, footer.player.getCurrentPosition());
    }

    private void startEditing() {
        // The assertion checks that the toolbar handled the edit action.
        assertTrue(((Toolbar) host.getView().findViewById(R.id.toolbar)).getMenu()
                .performIdentifierAction(R.id.menu_transcription_edit, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(int i, String text) {
        // Appending to the Editable changes the text as typing does, and each call becomes one
        // step in the undo history.
        row(i).textView.getEditableText().append(text);
    }

    @Test
    public void anEditedSentenceIsUndoneRedoneAndSavedAndShownAfterReopening() throws Exception {
        open();
        startEditing();
        assertTrue(vm.editing.getValue());
        assertTrue(row(0).textView.hasFocus());
        type(0, "!");
        assertTrue(editor().binding.undoButton.isEnabled());

        editor().binding.undoButton.performClick();
        assertEquals("one", row(0).textView.getText().toString());
        assertTrue(editor().binding.redoButton.isEnabled());
        editor().binding.redoButton.performClick();
        assertEquals("one!", row(0).textView.getText().toString());

        editor().binding.finishButton.performClick();
        assertFalse(vm.editing.getValue());
        // The save completes off the main thread, so the test polls the database, and a checked
        // exception from the read is rethrown because a BooleanSupplier cannot throw one.
        waitFor(() -> { try {
            return "one!".equals(Start.onDb(() -> contents.dao.getByProjectId(recording.recordingId)).get(0).text);
        } catch (Exception e) { throw new AssertionError(e); } });

        // Reopening launches a new activity, so the text shown comes from the database and not
        // from the old view model.
        open();
        assertEquals("one!", row(0).textView.getText().toString());
    }

    @Test
    public void undoRedoHistoryRules() throws Exception {
        open();
        startEditing();
        type(0, "a");
        type(0, "b");
        editor().binding.undoButton.performClick();
        editor().binding.undoButton.performClick();
        assertEquals("one", row(0).textView.getText().toString());
        assertFalse(editor().binding.undoButton.isEnabled());
        // back at the original text nothing is pending, so Back may leave edit mode
        assertEquals(0, vm.getUnsavedEdits().size());

        editor().binding.redoButton.performClick();
        assertEquals("onea", row(0).textView.getText().toString());
        // a new edit after an undo drops what was left to redo
        type(0, "c");
        assertFalse(editor().binding.redoButton.isEnabled());
        // The history now holds "a" and "c", because typing "c" discarded "b"; index 2 means both
        // entries are applied.
        assertEquals(2, vm.attacher.history.items.size());
        assertEquals(2, vm.attacher.history.index);
        editor().binding.undoButton.performClick();
        assertEquals("onea", row(0).textView.getText().toString());
        assertEquals("onea", vm.getEditedTexts().get(0));
    }

    @Test
    public void anUnfinishedRecordingShowsItsFinishedSentencesAndRecordsOn() throws Exception {
        recording.status = RecordingStatus.TRANSCRIBING;
        recording.lastSentFinished = false;
        // The permission is granted before launch so that the record button can be enabled.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The changed status is written to the database before open(), which reads the recording
        // from there.
        Start.onDb(() -> { new RecordingRepository(app).recordingDao.update(recording); return null; });
        // Only the two finished sentences are expected, and the footer must be the recorder.
        open(true, 2);
        assertEquals("two", row(1).textView.getText().toString());
        assertEquals(null, row(2));
        TranscriptionRecordFragment footer = child(R.id.destination_transcription_footer);
        assertTrue(footer.binding.recordButton.isEnabled());
        assertEquals(2, footer.viewModel.transcripts.size());
    }
}
