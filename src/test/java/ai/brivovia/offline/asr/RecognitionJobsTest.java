/*
 * End-to-end Robolectric tests of offline recognition: recording from a microphone fed by a WAV,
 * pausing, resuming, saving midway, importing files through the picker, continuing unfinished
 * work, and error paths for unreadable files, vanished documents, a refused sample rate and a bad
 * model file. writeSpeech and writeWav build repeatable 16-bit mono WAVs whose voiced spans give
 * known sentence times. setUp writes speech.wav before each test and closeApp stops the app after
 * it. waitFor runs the main looper until a condition holds, while the remaining helpers read
 * view-model LiveData, storage and snackbars to check what the screen and database ended with.
 */
package ai.brivovia.offline.asr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import ai.brivovia.mobula.R;
import ai.brivovia.mobula.Start;
import ai.brivovia.mobula.ui.MainActivity;
import ai.brivovia.mobula.model.database.project.Source;
import ai.brivovia.mobula.ui.MainActivity;
import ai.brivovia.mobula.ui.destination.TranscriptionFragment;
import ai.brivovia.mobula.ui.destination.TranscriptionLandingFragment;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.widget.TextView;

import app.content.TranscriptionRepository;
import app.recording.Recording;
import app.recording.RecordingStatus;
import app.content.TranscriptItem;
import app.recording.RecordingRepository;
import app.transcription.TranscriptionPlayerFragment;
import app.transcription.TranscriptionRecordFragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import host.DocumentStorage;
import host.LocalTreeProvider;
import host.ShadowModelAsset;
import host.ShadowWavMetadataRetriever;
import host.WavMicrophone;

import asr.AudioSink;
import asr.FileAudioSource;
import asr.MicAudioSource;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import item.TranscriptionItem;
import media.decode.WavHeaders;

import wav.WavReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import user.UserProfile;
import user.UserRepository;
import util.SharedHelpers;
import viewmodel.ProjectViewModel;
import viewmodel.SdkInitViewModel;
import viewmodel.TranscriptionViewModel;
import viewmodel.TranscriptionViewModel.RecognitionState;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RecognitionJobsTest {
    /**
     * Set in setUp before every test.
     */
    private Application app;
    /**
     * Path of speech.wav, written again before each test.
     */
    private String speech;

    // 4.5 s at 16 kHz: faint noise, with voice at 0.5-1.5 s and 2.3-3.8 s.
    public static String writeSpeech(File file) throws Exception {
        // 72000 samples at 16000 per second is 4.5 s. Samples 8000 to 23999 and 36800 to 60799 are
        // voiced, so sentence times come out as 500 to 1500 ms and 2300 to 3800 ms.
        short[] samples = new short[72000];
        // A fixed seed makes the noise identical in every run.
        Random random = new Random(1);
        for (int i = 0; i < samples.length; i++) {
            double t = i / 16000.0;
            boolean voice = (t >= 0.5 && t < 1.5) || (t >= 2.3 && t < 3.8);
            // Voice is a 180 Hz sine with amplitude 6000, while noise stays between -20 and 19, so
            // any threshold in between separates the two.
            samples[i] = (short) (voice ? 6000 * Math.sin(2 * Math.PI * 180 * t) : random.nextInt(40) - 20);
        }
        return writeWav(file, 16000, samples);
    }

    /** Writes the samples as a 16-bit mono WAV at rate; returns its path. */
    public static String writeWav(File file, int rate, short[] samples) throws Exception {
        WavHeaders.WavInfo info = new WavHeaders.WavInfo();
        // Format 1 is the WAV tag for plain PCM.
        info.format = 1;
        info.channels = 1;
        info.sampleRate = rate;
        info.bitsPerSample = 16;
        info.sampleCount = samples.length;
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            WavHeaders.writeHeader(info, out);
            // Each sample goes out as two bytes after the header, so the file length is header
            // plus twice the sample count.
            for (short s : samples) {
                out.write(SharedHelpers.shortToBytes(s, false));
            }
        }
        return file.getPath();
    }

    /**
     * Unlike the other test's helper, idle() runs only tasks already due without moving the looper
     * clock; each round then sleeps 20 ms of real time, so up to 1500 rounds is about 30 s before
     * fail.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Taps Import and answers the audio picker with uri. */
    public static void importAudio(MainActivity activity, Uri uri) {
        activity.findViewById(R.id.btn_landing_transcription_import).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
    }

    static void waitForSnackbar(MainActivity activity, String text) throws InterruptedException {
        waitFor(() -> {
            // Null until a snackbar is on screen; the text must match exactly.
            TextView snackbar = activity.findViewById(com.google.android.material.R.id.snackbar_text);
            return snackbar != null && snackbar.getText().toString().equals(text);
        });
    }

    static List<TranscriptionItem> items(TranscriptionViewModel vm) {
        // LiveData values are null until first set, which is why callers check for null before
        // size.
        return vm.items.getValue();
    }

    static RecognitionState state(TranscriptionViewModel vm) {
        // The state holder also carries a payload, which some tests read separately for the exit
        // choice.
        return vm.state.getValue().state;
    }

    /**
     * Times are in milliseconds, so voice at 0.5 to 1.5 s reads 500 and 1500.
     */
    static void assertTimes(TranscriptionItem item, int start, int end) {
        assertEquals(start, item.startTime);
        assertEquals(end, item.endTime);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        speech = writeSpeech(new File(app.getFilesDir(), "speech.wav"));
    }


    @After
    public void closeApp() {
        Start.stop();
    }

    private int storedSentences(Recording recording) {
        try {
            // Checked exceptions from the database call become AssertionError, so this can be used
            // inside a BooleanSupplier.
            return Start.onDb(() -> new TranscriptionRepository(app).dao.getByProjectId(recording.recordingId)).size();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Stores the user and first launch as false so no privacy dialog appears, and grants
     * RECORD_AUDIO so recording starts without a permission prompt.
     */
    private MainActivity signedInStart() throws Exception {
        int userId = Start.onDb(() -> (int) new UserRepository(app).userDao.insert(new UserProfile("ann", "ann")));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt(app.getString(R.string.settings_user_id), userId)
                .putBoolean(app.getString(R.string.settings_first_launch), false).commit();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        return Start.launch().get();
    }

    /** Signed in, from the start: record, pause, resume and finish, while a spoken WAV feeds the microphone. */
    @Test
    public void recordPauseResumeAndFinishKeepOneWav() throws Exception {
        WavMicrophone.install(speech, 8);
        MainActivity activity = signedInStart();
        activity.findViewById(R.id.btn_landing_transcription_record).performClick();
        // A one-element array lets the wait condition assign the footer as a side effect, which a
        // lambda cannot do to a local variable.
        TranscriptionRecordFragment[] found = new TranscriptionRecordFragment[1];
        // The footer is a child fragment of the transcription screen; the wait lasts until it
        // exists and its record button is enabled.
        waitFor(() -> Start.screen() instanceof TranscriptionFragment && Start.screen().getView() != null
                && (found[0] = (TranscriptionRecordFragment) Start.screen().getChildFragmentManager()
                        .findFragmentById(R.id.destination_transcription_footer)) != null
                && found[0].binding.recordButton.isEnabled());
        TranscriptionRecordFragment footer = found[0];
        TranscriptionViewModel vm = footer.transcriptionViewModel;
        ProjectViewModel pvm = footer.sessionViewModel;
        // Taken now so the pause check can read the engine's status directly.
        OfflineAsr asr = OfflineAsr.instance;

        // The first tap starts recording.
        footer.binding.recordButton.performClick();
        // one row per voiced stretch, each once (slip: results shown twice)
        waitFor(() -> items(vm) != null && items(vm).size() == 2 && items(vm).get(1).endTime > 0);
        // The two rows match the two voiced spans that writeSpeech put into the audio.
        assertTimes(items(vm).get(0), 500, 1500);
        assertTimes(items(vm).get(1), 2300, 3800);
        assertTrue(items(vm).get(0).text.startsWith("voice 1: 1.00 s"));

        // The second tap pauses.
        footer.binding.recordButton.performClick();
        waitFor(() -> state(vm) == RecognitionState.PAUSED && asr.status == 4);
        String wav = pvm.session.record.audioPath;
        // Both voices were recorded before the pause, so the wav holds at least 3800 ms by now.
        int pausedMs = ShadowWavMetadataRetriever.durationMs(wav);
        assertTrue(pausedMs >= 3800);

        // Installed again so the microphone replays the speech from its beginning for the resumed
        // run.
        WavMicrophone.install(speech, 8);
        footer.binding.recordButton.performClick();
        waitFor(() -> items(vm).size() == 4 && items(vm).get(3).endTime > 0);

        // Captured before Finish so the assertions read this recording object even if the view
        // model moves on.
        Recording recording = pvm.current.project;
        activity.findViewById(R.id.btn_transcription_header_finish).performClick();
        waitFor(() -> state(vm) == RecognitionState.EXITED);
        assertEquals(TranscriptionViewModel.ExitChoice.FINISH, vm.state.getValue().payload);
        assertEquals(RecordingStatus.TRANSCRIBED, recording.status);
        assertEquals(4, recording.numSents);
        assertEquals(wav, recording.wavPath);
        waitFor(() -> storedSentences(recording) == 4);
        // the resumed run is appended after the 44-byte header and the first run's samples
        WavHeaders.WavInfo info = WavHeaders.parse(new FileInputStream(wav));
        assertEquals(44 + 2L * info.sampleCount, new File(wav).length());
        // At 16 samples per millisecond, 72000 samples would give 4500.
        assertEquals(info.sampleCount / 16, recording.wavDuration);
        // the resumed run is in it, at least up to the end of its second voice
        assertTrue(recording.wavDuration >= pausedMs + 3800);
        // times go on from the length of the wav at the pause: the resumed sentence starts where its voice is in the wav
        WavReader reader = new WavReader(wav);
        short[] samples = new short[info.sampleCount];
        reader.read(samples, samples.length);
        reader.close();
        // pausedMs * 16 is the sample where the resumed run begins. Noise never reaches 1000, so
        // the first sample at or above it is the resumed run's first voice, a few samples after
        // the sine's zero crossing.
        int voice = pausedMs * 16;
        while (Math.abs(samples[voice]) < 1000) {
            voice++;
        }
        // voice / 16 turns the sample index back into milliseconds; 20 ms of slack covers the
        // scan.
        assertEquals(voice / 16, items(vm).get(2).startTime, 20);
        // The first voice lasts from 0.5 to 1.5 s, so its sentence spans 1000 ms.
        assertEquals(1000, items(vm).get(2).endTime - items(vm).get(2).startTime, 20);
    }

    /** Leaving a recording mid-way asks first; Save keeps it unfinished in the list, and it continues from there. */
    @Test
    public void leavingMidWayAsksToSaveOrDrop() throws Exception {
        WavMicrophone.install(speech, 8);
        MainActivity activity = signedInStart();
        activity.findViewById(R.id.btn_landing_transcription_record).performClick();
        waitFor(() -> activity.findViewById(R.id.btn_transcription_footer_record) != null
                && activity.findViewById(R.id.btn_transcription_footer_record).isEnabled());
        activity.findViewById(R.id.btn_transcription_footer_record).performClick();
        // ProjectViewModel is scoped to the activity and survives leaving the screen, while
        // TranscriptionViewModel belongs to the transcription fragment.
        ProjectViewModel pvm = new ViewModelProvider(activity).get(ProjectViewModel.class);
        TranscriptionViewModel vm = new ViewModelProvider(Start.screen()).get(TranscriptionViewModel.class);
        waitFor(() -> items(vm) != null && items(vm).size() == 2 && items(vm).get(1).endTime > 0);
        Recording recording = pvm.current.project;

        // Going back mid-recording shows a dialog instead of leaving at once.
        activity.getOnBackPressedDispatcher().onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // android.R.id.button1 is the positive button of an AlertDialog, here the Save choice.
        dialog.findViewById(android.R.id.button1).performClick();
        waitFor(() -> Start.screen() instanceof TranscriptionLandingFragment);
        assertEquals(TranscriptionViewModel.ExitChoice.SAVE, vm.state.getValue().payload);
        // TRANSCRIBING marks the recording as unfinished.
        assertEquals(RecordingStatus.TRANSCRIBING, recording.status);
        waitFor(() -> storedSentences(recording) == 2);

        // opened again from its row, it records on where it stopped and appends to its wav
        long savedLength = new File(recording.wavPath).length();
        RecyclerView list = activity.findViewById(R.id.lv_landing_transcription_project);
        // It is this user's only recording, so it sits at position 0.
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        ((TranscriptionLandingFragment.ProjectAdapter.ProjectViewHolder) list.findViewHolderForAdapterPosition(0))
                .container.performClick();
        waitFor(() -> activity.findViewById(R.id.btn_transcription_footer_record) != null
                && activity.findViewById(R.id.btn_transcription_footer_record).isEnabled());
        // The reopened screen has a new fragment and so a new TranscriptionViewModel.
        TranscriptionViewModel again = new ViewModelProvider(Start.screen()).get(TranscriptionViewModel.class);
        WavMicrophone.install(speech, 8);
        activity.findViewById(R.id.btn_transcription_footer_record).performClick();
        // Four rows: the two saved ones plus the two from replaying the speech.
        waitFor(() -> items(again) != null && items(again).size() == 4 && items(again).get(3).endTime > 0);
        activity.findViewById(R.id.btn_transcription_header_finish).performClick();
        waitFor(() -> state(again) == RecognitionState.EXITED);
        Recording continued = pvm.current.project;
        assertEquals(recording.recordingId, continued.recordingId);
        assertEquals(RecordingStatus.TRANSCRIBED, continued.status);
        assertEquals(4, continued.numSents);
        // The next check turns savedLength into milliseconds: minus the 44-byte header, over 2
        // bytes per sample and 16 samples per ms, so a 144,044-byte file gives 4500.
        assertTrue(new File(continued.wavPath).length() > savedLength);
        // the new sentences' times go on after the audio that was there
        assertTrue(items(again).get(2).startTime >= (savedLength - 44) / 32);
    }

    /** Signed in, from the start: import a WAV file from the picker, see it transcribed, its percent rising, then play it. */
    @Test
    public void importedFileIsTranscribedWithItsPercentThenPlays() throws Exception {
        MainActivity activity = signedInStart();
        List<Integer> percents = new ArrayList<>();
        TranscriptionViewModel[] found = new TranscriptionViewModel[1];
        // from the moment the screen starts, before the copied file is decoded
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentStarted(FragmentManager manager, Fragment fragment) {
                if (fragment instanceof TranscriptionFragment) {
                    found[0] = new ViewModelProvider(fragment).get(TranscriptionViewModel.class);
                    // observeForever needs no lifecycle owner, so every duration update is seen,
                    // including those posted before the test looks.
                    found[0].duration.observeForever(ms -> {
                        Recording recording = new ViewModelProvider(activity).get(ProjectViewModel.class).current.project;
                        if (recording.status == RecordingStatus.TRANSCRIBING) {
                            // An integer percent of the file decoded so far: a wavDuration of 2250
                            // out of 4500 adds 50.
                            percents.add(recording.wavDuration * 100 / recording.fileDuration);
                        }
                    });
                }
            }
        }, true);
        importAudio(activity, Uri.fromFile(new File(speech)));
        waitFor(() -> found[0] != null && state(found[0]) == RecognitionState.EXITED);
        TranscriptionViewModel vm = found[0];
        Recording recording = new ViewModelProvider(activity).get(ProjectViewModel.class).current.project;
        // the row's percent rose while the file was decoded
        assertTrue(percents.toString(), percents.size() > 1 && percents.get(0) < 100);
        // The last update comes once the whole file is decoded.
        assertEquals(100, (int) percents.get(percents.size() - 1));
        assertEquals(RecordingStatus.TRANSCRIBED, recording.status);
        assertEquals(Source.LOCAL_FILE, recording.source);
        assertEquals(2, items(vm).size());
        assertTimes(items(vm).get(1), 2300, 3800);
        // 72000 samples at 16 per millisecond.
        assertEquals(4500, recording.wavDuration);

        // the browsing footer plays the imported copy (slip: the run's missing wav path was published)
        waitFor(() -> Start.screen().getChildFragmentManager().findFragmentById(R.id.destination_transcription_footer)
                instanceof TranscriptionPlayerFragment);
        TranscriptionPlayerFragment player = (TranscriptionPlayerFragment) Start.screen().getChildFragmentManager()
                .findFragmentById(R.id.destination_transcription_footer);
        // The play button is enabled once the player has its audio.
        waitFor(() -> player.binding.playButton.isEnabled());
        player.binding.playButton.performClick();
        assertTrue(player.player.isPlaying());
        assertEquals(4500, player.player.getDuration());
    }

    /** An unfinished import, opened from its row, decodes on from where it stopped after its saved sentence. */
    @Test
    public void anUnfinishedImportGoesOnWhereItStopped() throws Exception {
        int userId = Start.onDb(() -> (int) new UserRepository(app).userDao.insert(new UserProfile("ann", "ann")));
        // An unfinished import of the 4.5 s speech, stopped at 2000 ms with one stored sentence.
        Recording saved = new Recording(userId, "talk", Source.LOCAL_FILE);
        saved.status = RecordingStatus.TRANSCRIBING;
        saved.audioPath = speech;
        saved.fileDuration = 4500;
        saved.wavDuration = 2000;
        saved.numSents = 1;
        saved.recordingId = Start.onDb(() -> (int) new RecordingRepository(app).recordingDao.insert(saved));
        Start.onDb(() -> {
            // The saved sentence covers the first voice, 500 to 1500 ms, which ends before the
            // 2000 ms where decoding stopped.
            new TranscriptionRepository(app).dao.insertAll(List.of(new TranscriptItem(saved.recordingId, 0, new AsrResult("one", 500, 1500))));
            return null;
        });
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt(app.getString(R.string.settings_user_id), userId)
                .putBoolean(app.getString(R.string.settings_first_launch), false).commit();
        MainActivity activity = Start.launch().get();
        RecyclerView list = activity.findViewById(R.id.lv_landing_transcription_project);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        ((TranscriptionLandingFragment.ProjectAdapter.ProjectViewHolder) list.findViewHolderForAdapterPosition(0))
                .container.performClick();
        ProjectViewModel pvm = new ViewModelProvider(activity).get(ProjectViewModel.class);
        waitFor(() -> pvm.current.project.status == RecordingStatus.TRANSCRIBED);
        // the saved sentence, then only the voice after 2 s (slip: decoded again from the start)
        waitFor(() -> storedSentences(saved) == 2);
        List<TranscriptItem> stored = Start.onDb(() -> new TranscriptionRepository(app).dao.getByProjectId(saved.recordingId));
        assertEquals("one", stored.get(0).text);
        // Only the second voice, from 2300 ms, lies after the 2000 ms already done.
        assertEquals(2300, stored.get(1).startTime);
        assertEquals(2, pvm.current.project.numSents);
        assertEquals(4500, pvm.current.project.wavDuration);
    }

    /** A file that can't be copied says so, and nothing is transcribed (slip: the import went on after a failed copy). */
    @Test
    public void aFileThatCannotBeReadIsNotTranscribed() throws Exception {
        MainActivity activity = signedInStart();
        // No file exists at this path.
        importAudio(activity, Uri.fromFile(new File(app.getFilesDir(), "gone.wav")));
        waitForSnackbar(activity, app.getString(R.string.transcription_audio_load_error));
        TranscriptionViewModel vm = new ViewModelProvider(Start.screen()).get(TranscriptionViewModel.class);
        // Sleeping and idling gives any work that kept going after the error time to change what
        // is checked next.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // The screen is still loading and no audio path was set, so nothing was transcribed.
        assertEquals(RecognitionState.LOADING, state(vm));
        assertEquals(null, new ViewModelProvider(activity).get(ProjectViewModel.class).current.project.audioPath);
    }

    /** A picked document that is gone by then says so and closes (slip: its empty row was read, a crash). */
    @Test
    public void aPickedDocumentThatIsGoneSaysSo() throws Exception {
        DocumentStorage.install();
        MainActivity activity = signedInStart();
        // A document URI inside a tree for a file the provider does not have.
        importAudio(activity, DocumentsContract.buildDocumentUriUsingTree(LocalTreeProvider.treeUri("Music"), "primary:Music/gone.wav"));
        waitForSnackbar(activity, app.getString(R.string.transcription_audio_load_error));
        waitFor(() -> Start.screen() instanceof TranscriptionLandingFragment);
    }

    /** Recording into a wav from minutes in puts the new audio there (slip: the start sample overflowed and it went after the end). */
    @Test
    public void recordingIntoAWavFromMinutesInWritesThere() throws Exception {
        // 140 s of silence, 2,240,000 samples, so any loud sample must come from the microphone.
        String wav = writeWav(new File(app.getFilesDir(), "long.wav"), 16000, new short[140 * 16000]);
        signedInStart();
        waitFor(() -> OfflineAsr.instance != null && OfflineAsr.instance.status == 4);
        OfflineAsr asr = OfflineAsr.instance;
        WavMicrophone.install(speech, 8);
        MicAudioSource microphone = new MicAudioSource();
        // The microphone feeds the engine and the engine pulls from it, so each is wired to the
        // other before starting.
        asr.stream = microphone;
        microphone.drain = asr;
        // Starts writing 135000 ms in, which is sample 2,160,000 at 16 kHz.
        asr.startSource(wav, 135000);
        // the voice 1 s into what the microphone hears is 136 s into the wav
        short[] window = new short[320];
        waitFor(() -> {
            try {
                WavReader reader = new WavReader(wav);
                reader.skip(136 * 16000);
                reader.read(window, window.length);
                reader.close();
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            int loudest = 0;
            for (short sample : window) {
                loudest = Math.max(loudest, Math.abs(sample));
            }
            return loudest > 3000;
        });
        // Pausing stops the microphone before the app is stopped.
        microphone.pause();
    }

    /** A file source stopped as soon as it has started still ends its stream (slip: no chunk came flagged last). */
    @Test
    public void aSourceStoppedAtOnceEndsItsStream() throws Exception {
        // CopyOnWriteArrayList lets the sink add from whichever thread calls it while the test
        // thread reads.
        List<Boolean> lasts = new CopyOnWriteArrayList<>();
        FileAudioSource source = new FileAudioSource(speech);
        source.drain = new AudioSink() {
            @Override
            public void writeSamples(short[] samples, int count, boolean last) {
                lasts.add(last);
            }
        };
        source.start(0);
        source.stop();
        waitFor(() -> lasts.contains(true));
        // Called after the last chunk has arrived.
        source.requestStop();
    }

    /** An 8 kHz WAV, which the engine refuses, shows the engine's message on the import screen. */
    @Test
    public void anImportTheEngineRefusesShowsItsMessage() throws Exception {
        // One second of silence at 8 kHz.
        File phone = new File(writeWav(new File(app.getFilesDir(), "phone.wav"), 8000, new short[8000]));
        MainActivity activity = signedInStart();
        importAudio(activity, Uri.fromFile(phone));
        waitForSnackbar(activity, app.getString(R.string.sdk_error_30002));
    }

    /** A bad model file: the engine reports its init error, and recording says the engine is not ready. */
    @Test
    public void aBadModelFileShowsTheInitError() throws Exception {
        File bad = new File(app.getFilesDir(), "model.jet");
        Files.write(bad.toPath(), "NOT-A-MODEL\n".getBytes(StandardCharsets.US_ASCII));
        MainActivity activity;
        // The stream stays open while the app starts, so its descriptor remains valid while the
        // app reads the model.
        try (FileInputStream model = new FileInputStream(bad)) {
            ShadowModelAsset.replacement = model.getFD();
            activity = signedInStart();
            SdkInitViewModel init = new ViewModelProvider(activity).get(SdkInitViewModel.class);
            waitFor(() -> init.initState.getValue() != null);
            assertEquals(-10002, init.initState.getValue().error.code);
        } finally {
            // Clearing the static replacement keeps the bad model out of later tests.
            ShadowModelAsset.replacement = null;
        }
        // recording asks for the engine: its screen says so and closes, back to the recordings
        activity.findViewById(R.id.btn_landing_transcription_record).performClick();
        waitFor(() -> activity.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        TextView snackbar = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(app.getString(R.string.transcription_not_init), snackbar.getText().toString());
        waitFor(() -> Start.screen() instanceof TranscriptionLandingFragment);
    }
}
