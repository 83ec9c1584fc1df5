/*
 * Exercises the export screen end to end under Robolectric, against a database seeded with a user
 * id in settings, a transcribed recording, its two sentences and a real WAV file. setUp points
 * LocalTreeProvider at a temporary volume with a Documents folder and installs DocumentStorage. It
 * then writes the rows and launches the activity last, so the app starts with the data in place.
 * Each test opens the export screen from the transcription toolbar and sets the export folder,
 * either through the folder preference or directly in shared preferences. It then clicks the
 * action button and checks the written files or the snackbar text. waitFor pumps the main looper
 * while polling, because previews, navigation and writes finish asynchronously, and closeDatabase
 * stops Start after every test.
 */
package ai.brivovia.mobula.ui.destination;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ai.brivovia.mobula.R;
import ai.brivovia.mobula.Start;
import ai.brivovia.mobula.model.database.project.Source;
import ai.brivovia.mobula.ui.MainActivity;
import ai.brivovia.offline.asr.AsrResult;
import ai.brivovia.offline.asr.RecognitionJobsTest;

import android.Manifest;
import android.app.Application;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import app.content.TranscriptItem;
import app.content.TranscriptionRepository;
import app.recording.Recording;
import app.recording.RecordingRepository;
import app.recording.RecordingStatus;
import host.DocumentStorage;
import host.LocalTreeProvider;
import user.UserProfile;
import user.UserRepository;
import viewmodel.ProjectViewModel;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Export of a transcribed recording, opened from its toolbar menu, into a folder of the document stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ExportFragmentTest {
    /**
     * Expected TXT preview, one block per sentence: a time range, the text, then a blank line. The
     * seconds are cut down, not rounded, so 1500 ms shows as 00:00:01 and 3250 ms as 00:00:03.
     */
    private static final String TXT = "00:00:00 - 00:00:01\nHello there\n\n00:00:01 - 00:00:03\nSecond sentence\n\n";
    /**
     * Expected SRT output: cues are numbered from 1 and keep the milliseconds after a comma, so
     * the seeded ends of 1500 and 3250 ms read 00:00:01,500 and 00:00:03,250.
     */
    private static final String SRT = "1\n00:00:00,000 --> 00:00:01,500\nHello there\n\n"
            + "2\n00:00:01,500 --> 00:00:03,250\nSecond sentence\n\n";

    /**
     * A fresh folder is created for each test and deleted afterwards, so the volume root starts
     * empty every time.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The export folder and the format switches live in these default preferences, which lets
     * tests set them directly without going through the UI.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private MainActivity activity;
    private Recording recording;
    /**
     * Bytes of the seeded WAV, kept so the exported audio copy can be compared byte for byte.
     */
    private byte[] audio;


    /**
     * Polls up to 1000 times. Each round advances the main looper by 20 ms of simulated time and
     * sleeps 10 ms of real time so background threads can progress. It throws AssertionError once
     * the rounds run out.
     */
    private static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            T v = value.get();
            // A Boolean supplier works as a condition: Boolean.TRUE is returned, while false and
            // null keep the loop going.
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Start and end are milliseconds. The last sentence ends at 3250, the same as
     * recording.wavDuration.
     */
    private static TranscriptItem sentence(int projectId, int seqNo, int start, int end, String text) {
        return new TranscriptItem(projectId, seqNo, new AsrResult(text, start, end));
    }

    @Before
    public void setUp() throws Exception {
        // All tree paths resolve under this root. Only Documents is created, so the folder "Gone"
        // used by the failure test never exists.
        LocalTreeProvider.root = tmp.newFolder("volume");
        assertTrue(new File(LocalTreeProvider.root, "Documents").mkdir());
        DocumentStorage.install();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        UserRepository users = new UserRepository(app);
        // The insert returns a boxed long row id, which the cast unboxes and then narrows to int.
        int userId = (int) (long) Start.onDb(() -> users.userDao.insert(new UserProfile("ann", "ann")));
        // commit() writes synchronously, so the user id is already stored when the activity
        // launches.
        prefs.edit().putInt(app.getString(R.string.settings_user_id), userId).commit();
        // 52000 samples at 16000 Hz last 52000 / 16000 = 3.25 s, matching wavDuration 3250 and the
        // end of the second sentence.
        short[] samples = new short[52000];
        // Multiplying by 7 gives a varying, non-silent pattern. The short cast wraps values past
        // 32767.
        for (int i = 0; i < samples.length; i++) samples[i] = (short) (i * 7);
        File wav = new File(RecognitionJobsTest.writeWav(new File(app.getFilesDir(), "meeting.wav"), 16000, samples));
        audio = Files.readAllBytes(wav.toPath());
        // The title "Meeting" becomes both the export subfolder name and the base name of each
        // exported file, as the first test checks.
        recording = new Recording(userId, "Meeting", Source.RECORDING);
        recording.status = RecordingStatus.TRANSCRIBED;
        recording.wavPath = wav.getPath();
        recording.wavDuration = 3250;
        // The generated id is stored back into recording, so the transcript rows and
        // ProjectViewModel.open refer to the same row.
        recording.recordingId = (int) (long) Start.onDb(() -> new RecordingRepository(app).recordingDao.insert(recording));
        // Inserts the two sentences with seqNo 0 and 1. The block returns null because it has to
        // yield a value.
        Start.onDb(() -> {
            new TranscriptionRepository(app).dao.insertAll(Arrays.asList(
                    sentence(recording.recordingId, 0, 0, 1500, "Hello there"),
                    sentence(recording.recordingId, 1, 1500, 3250, "Second sentence")));
            return null;
        });

        // Launched only after all seeding is done.
        activity = Start.launch().get();
    }

    @After
    public void closeDatabase() {
        Start.stop();
    }

    /** Opens the recording as the recordings list does, then picks Export in its toolbar menu. */
    private ExportFragment openExport() throws Exception {
        // The view model is scoped to the activity, so the same instance carries the opened
        // recording into the screen navigated to next.
        new ViewModelProvider(activity).get(ProjectViewModel.class).open(recording);
        NavHostFragment.findNavController(Start.screen())
                .navigate(TranscriptionDirections.actionStartTranscription(false, Source.RECORDING, null));
        return exportFromMenu();
    }

    /**
     * Waits for a TranscriptionFragment whose toolbar has the export item inflated, then triggers
     * that item. It then waits for ExportFragment to load its segments and build exactly two
     * preview pages. It is reused after an export returns to the transcription screen.
     */
    private ExportFragment exportFromMenu() throws Exception {
        Toolbar toolbar = waitFor(() -> {
            Fragment f = Start.screen();
            if (!(f instanceof TranscriptionFragment) || f.getView() == null) return null;
            Toolbar t = f.getView().findViewById(R.id.toolbar);
            return t.getMenu().findItem(R.id.menu_transcription_export) != null ? t : null;
        });
        // performIdentifierAction returns true only if the item was handled.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.menu_transcription_export, 0));
        ExportFragment export = waitFor(() -> Start.screen() instanceof ExportFragment ? (ExportFragment) Start.screen() : null);
        waitFor(() -> export.segments != null && export.pages.size() == 2);
        return export;
    }

    /**
     * Switches the pager to the page for this format without animation, then waits until that
     * page's preview text is non-empty. It throws if no page has the format.
     */
    private String previewOf(ExportFragment export, String format) throws Exception {
        for (int i = 0; i < export.pages.size(); i++) {
            if (export.pages.get(i).format.equals(format)) {
                ((ViewPager2) export.binding.pagerView).setCurrentItem(i, false);
                ExportFragment.PreviewPageFragment page = export.pages.get(i);
                return waitFor(() -> page.previewText != null && page.previewText.length() > 0
                        ? page.previewText.getText().toString() : null);
            }
        }
        throw new AssertionError("no page " + format);
    }

    /**
     * Finds the preference in the basic preferences child fragment under the same key the tests
     * write into shared preferences.
     */
    private Preference folderPreference(ExportFragment export) {
        PreferenceFragmentCompat basic = (PreferenceFragmentCompat) export.getChildFragmentManager()
                .findFragmentById(R.id.view_export_basic_preferences);
        return basic.findPreference(app.getString(R.string.settings_export_export_uri));
    }

    /** Waits, as the snackbars come and go, for one that says message. */
    private void assertSnackbar(String message) throws InterruptedException {
        // Earlier snackbars may still be on screen. Polling for equality lets an older message be
        // replaced before the check passes.
        waitFor(() -> {
            TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
            return text != null && message.equals(text.getText().toString());
        });
    }

    private void click(ExportFragment export) {
        export.binding.actionButton.performClick();
    }

    @Test
    public void previewsThenPickedFolderThenExportWritesTheFiles() throws Exception {
        ExportFragment export = openExport();
        assertEquals(TXT, previewOf(export, "txt"));
        assertEquals(SRT, previewOf(export, "srt"));
        TabLayout tabs = (TabLayout) export.binding.secondaryView;
        // The tabs are compared as a set, so their order does not matter.
        assertEquals(new HashSet<>(Arrays.asList("TXT", "SRT")),
                new HashSet<>(Arrays.asList(tabs.getTabAt(0).getText().toString(), tabs.getTabAt(1).getText().toString())));
        // No export folder has been chosen yet, so the action button stays disabled.
        assertFalse(export.binding.actionButton.isEnabled());

        // The folder picker, answered with a folder of the document stand-in.
        folderPreference(export).performClick();
        // Answers the pending folder pick with the Documents folder. The idle that follows
        // delivers the result to the preference.
        DocumentStorage.answerPicker(activity, "Documents");
        shadowOf(Looper.getMainLooper()).idle();
        // The folder is shown as a path under /storage/emulated/0.
        assertEquals("/storage/emulated/0/Documents", folderPreference(export).getSummary().toString());
        assertTrue(export.binding.actionButton.isEnabled());

        click(export);
        // The export goes into a subfolder named after the recording title, and each file is named
        // the title plus its extension.
        File dir = new File(LocalTreeProvider.root, "Documents/Meeting");
        assertEquals(TXT, new String(Files.readAllBytes(new File(dir, "Meeting.txt").toPath()), StandardCharsets.UTF_8));
        assertEquals(SRT, new String(Files.readAllBytes(new File(dir, "Meeting.srt").toPath()), StandardCharsets.UTF_8));
        // The audio is copied unchanged.
        assertArrayEquals(audio, Files.readAllBytes(new File(dir, "Meeting.wav").toPath()));
        assertSnackbar("Exported to /storage/emulated/0/Documents/Meeting");
        // A successful export returns to the transcription screen.
        waitFor(() -> Start.screen() instanceof TranscriptionFragment);

        // The folder is remembered: the next export needs no pick.
        export = exportFromMenu();
        // The folder picked earlier enables the button right away.
        assertTrue(export.binding.actionButton.isEnabled());
        assertEquals("/storage/emulated/0/Documents", folderPreference(export).getSummary().toString());
    }

    /** An imported file, once transcribed, exports its text and a copy of the audio it plays (slip: a recording's wav was read). */
    @Test
    public void anImportedRecordingExportsItsTextAndItsAudio() throws Exception {
        // Builds a speech WAV and imports it through the same path a user import takes, so the
        // transcript comes from recognition. The title is then read from the view model rather
        // than assumed.
        File talk = new File(RecognitionJobsTest.writeSpeech(new File(app.getFilesDir(), "talk.wav")));
        RecognitionJobsTest.importAudio(activity, Uri.fromFile(talk));
        ExportFragment export = exportFromMenu();
        // The folder is written after the export screen is already open. The test relies on the
        // click reading the current preference value.
        prefs.edit().putString(app.getString(R.string.settings_export_export_uri),
                LocalTreeProvider.treeUri("Documents").toString()).commit();
        click(export);
        String title = new ViewModelProvider(activity).get(ProjectViewModel.class).current.project.title;
        File dir = new File(LocalTreeProvider.root, "Documents/" + title);
        assertSnackbar("Exported to /storage/emulated/0/Documents/" + title);
        // The recognised text is not fixed, so only one cue timing from the generated speech is
        // checked.
        assertTrue(new String(Files.readAllBytes(new File(dir, title + ".srt").toPath()), StandardCharsets.UTF_8)
                .contains("00:00:02,300 --> 00:00:03,800"));
        assertTrue(new File(dir, title + ".txt").length() > 0);
        assertArrayEquals(Files.readAllBytes(talk.toPath()), Files.readAllBytes(new File(dir, title + ".wav").toPath()));
    }

    @Test
    public void nothingChosenMissingFolderAndFailedWriteEachShowTheirMessage() throws Exception {
        ExportFragment export = openExport();
        // Preference keys of the TXT, SRT and audio switches.
        String[] formats = {app.getString(R.string.settings_export_txt), app.getString(R.string.settings_export_srt),
                app.getString(R.string.settings_export_export_audio)};
        prefs.edit().putString(app.getString(R.string.settings_export_export_uri),
                LocalTreeProvider.treeUri("Documents").toString()).commit();
        // With all three switches off, the click reports "Nothing chosen to export" and the
        // advanced panel is visible.
        for (String key : formats) prefs.edit().putBoolean(key, false).commit();
        click(export);
        assertSnackbar("Nothing chosen to export");
        assertEquals(View.VISIBLE, export.binding.advancePanel.getVisibility());
        // The switches are turned back on, so the next failure can only come from the folder.
        for (String key : formats) prefs.edit().putBoolean(key, true).commit();

        // This tree URI names a folder that was never created under the root.
        prefs.edit().putString(app.getString(R.string.settings_export_export_uri),
                LocalTreeProvider.treeUri("Gone").toString()).commit();
        click(export);
        assertSnackbar("The export folder does not exist");

        // A failed write (the audio is gone) is reported once, and the screen stays.
        prefs.edit().putString(app.getString(R.string.settings_export_export_uri),
                LocalTreeProvider.treeUri("Documents").toString()).commit();
        // With the WAV deleted, the folder and formats are valid, but copying the audio fails.
        assertTrue(new File(recording.wavPath).delete());
        click(export);
        assertSnackbar("Could not write the export files");
        // After the failure the export screen stays open rather than returning.
        assertTrue(Start.screen() instanceof ExportFragment);
    }
}
