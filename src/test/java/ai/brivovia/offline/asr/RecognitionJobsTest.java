package ai.brivovia.offline.asr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import ai.brivovia.mobula.model.database.project.Source;

import android.app.Application;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.PowerManager;
import android.view.ContextThemeWrapper;

import app.callbacks.ButtonClickListener;
import app.callbacks.RegisterSuccessObserver;
import app.databinding.TranscriptionFooterBinding;
import app.recording.Recording;
import app.recording.RecordingStatus;
import app.transcription.AsrButtonClickListener;
import app.transcription.TranscriptionFooterFragment;
import app.transcription.TranscriptionRecordFragment;

import com.google.android.material.button.MaterialButton;

import host.ShadowWavMetadataRetriever;
import host.WavMicrophone;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import item.TranscriptionItem;
import media.decode.WavHeaders;

import wav.WavReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import util.NavigationHelper;
import viewmodel.ProjectViewModel;
import viewmodel.TranscriptionViewModel;
import viewmodel.TranscriptionViewModel.RecognitionState;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecognitionJobsTest {
    private Application app;
    private File dir;
    private String speech;

    // 4.5 s at 16 kHz: faint noise, with voice at 0.5-1.5 s and 2.3-3.8 s.
    static String writeSpeech(File file) throws Exception {
        short[] samples = new short[72000];
        Random random = new Random(1);
        for (int i = 0; i < samples.length; i++) {
            double t = i / 16000.0;
            boolean voice = (t >= 0.5 && t < 1.5) || (t >= 2.3 && t < 3.8);
            samples[i] = (short) (voice ? 6000 * Math.sin(2 * Math.PI * 180 * t) : random.nextInt(40) - 20);
        }
        WavHeaders.WavInfo info = new WavHeaders.WavInfo();
        info.format = 1;
        info.channels = 1;
        info.sampleRate = 16000;
        info.bitsPerSample = 16;
        info.sampleCount = samples.length;
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            WavHeaders.writeHeader(info, out);
            for (short s : samples) {
                out.write(NavigationHelper.shortToBytes(s, false));
            }
        }
        return file.getPath();
    }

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

    static List<TranscriptionItem> items(TranscriptionViewModel vm) {
        return vm.items.getValue();
    }

    static RecognitionState state(TranscriptionViewModel vm) {
        return vm.state.getValue().state;
    }

    static void assertTimes(TranscriptionItem item, int start, int end) {
        assertEquals(start, item.startTime);
        assertEquals(end, item.endTime);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        dir = new File(app.getFilesDir(), "wav");
        dir.mkdirs();
        speech = writeSpeech(new File(app.getFilesDir(), "speech.wav"));
    }

    private OfflineAsr startEngine() throws Exception {
        int[] code = {1};
        OfflineAsr asr = new OfflineAsr(app, result -> code[0] = result.code);
        waitFor(() -> code[0] != 1);
        assertEquals(0, code[0]);
        asr.outputDir = dir.getPath();
        OfflineAsr.instance = asr;
        return asr;
    }

    private MaterialButton button() {
        return new MaterialButton(new ContextThemeWrapper(app, com.google.android.material.R.style.Theme_MaterialComponents_Light));
    }

    @Test
    public void recordPauseResumeAndFinishKeepOneWav() throws Exception {
        OfflineAsr asr = startEngine();
        WavMicrophone.install(speech, 8);
        ProjectViewModel pvm = new ProjectViewModel(app);
        Recording recording = new Recording(1, "r", Source.RECORDING);
        pvm.open(recording);
        TranscriptionViewModel vm = new TranscriptionViewModel(app, pvm);
        TranscriptionRecordFragment footer = new TranscriptionRecordFragment();
        footer.viewModel2 = vm;
        footer.sessionViewModel = pvm;
        footer.binding = new TranscriptionFooterBinding(null, button(), null);
        ButtonClickListener recordButton = new ButtonClickListener(footer, 4);

        recordButton.onClick(null);
        // one row per voiced stretch, each once (slip: results shown twice)
        waitFor(() -> items(vm) != null && items(vm).size() == 2 && items(vm).get(1).endTime > 0);
        assertTimes(items(vm).get(0), 500, 1500);
        assertTimes(items(vm).get(1), 2300, 3800);
        assertTrue(items(vm).get(0).text.startsWith("voice 1: 1.00 s"));

        recordButton.onClick(null);
        waitFor(() -> state(vm) == RecognitionState.PAUSED && asr.status == 4);
        String wav = pvm.session.record.audioPath;
        int pausedMs = ShadowWavMetadataRetriever.durationMs(wav);
        assertTrue(pausedMs >= 4500);

        WavMicrophone.install(speech, 8);
        recordButton.onClick(null);
        waitFor(() -> items(vm).size() == 4 && items(vm).get(3).endTime > 0);

        new AsrButtonClickListener(vm, 0).onClick(null);
        waitFor(() -> state(vm) == RecognitionState.EXITED);
        assertEquals(TranscriptionViewModel.ExitChoice.FINISH, vm.state.getValue().payload);
        assertEquals(RecordingStatus.TRANSCRIBED, recording.status);
        assertEquals(4, recording.numSents);
        assertEquals(wav, recording.wavPath);
        // the resumed run is appended after the 44-byte header and the first run's samples
        WavHeaders.WavInfo info = WavHeaders.parse(new FileInputStream(wav));
        assertEquals(44 + 2L * info.sampleCount, new File(wav).length());
        assertEquals(info.sampleCount / 16, recording.wavDuration);
        assertTrue(recording.wavDuration > pausedMs + 4500);
        // times go on from the length of the wav at the pause: the resumed sentence starts where its voice is in the wav
        WavReader reader = new WavReader(wav);
        short[] samples = new short[info.sampleCount];
        reader.read(samples, samples.length);
        reader.close();
        int voice = pausedMs * 16;
        while (Math.abs(samples[voice]) < 1000) {
            voice++;
        }
        assertEquals(voice / 16, items(vm).get(2).startTime, 20);
        assertEquals(1000, items(vm).get(2).endTime - items(vm).get(2).startTime, 20);
    }

    @Test
    public void importedFileIsTranscribedWithItsPercent() throws Exception {
        startEngine();
        ShadowWavMetadataRetriever.installPlayer();
        ProjectViewModel pvm = new ProjectViewModel(app);
        Recording recording = new Recording(1, "f", Source.LOCAL_FILE);
        recording.fileDuration = 4500;
        pvm.open(recording);
        TranscriptionViewModel vm = new TranscriptionViewModel(app, pvm);
        TranscriptionFooterFragment footer = new TranscriptionFooterFragment();
        footer.transcriptionViewModel = vm;
        footer.projectViewModel = pvm;
        footer.mediaPlayer = new MediaPlayer();
        footer.playButton = button();
        PowerManager.WakeLock wakeLock = ((PowerManager) app.getSystemService(Context.POWER_SERVICE))
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "test");

        List<Integer> percents = new ArrayList<>();
        vm.duration.observeForever(ms -> {
            if (recording.status == RecordingStatus.TRANSCRIBING) {
                percents.add(recording.wavDuration * 100 / recording.fileDuration);
            }
        });

        new RegisterSuccessObserver(footer, wakeLock, 7).onChanged(speech);
        assertTrue(footer.playButton.isEnabled());
        waitFor(() -> state(vm) == RecognitionState.EXITED);
        // the row's percent rose while the file was decoded
        assertTrue(percents.size() > 3 && percents.get(0) < 50);
        assertEquals(100, (int) percents.get(percents.size() - 1));
        assertEquals(RecordingStatus.TRANSCRIBED, recording.status);
        assertEquals(2, items(vm).size());
        assertTimes(items(vm).get(1), 2300, 3800);
        assertEquals(4500, recording.wavDuration);
    }
}
