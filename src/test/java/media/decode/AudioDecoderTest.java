package media.decode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import android.media.MediaFormat;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import exception.AudioException;

@RunWith(RobolectricTestRunner.class)
public class AudioDecoderTest {
    private final MediaFormat pcm = MediaFormat.createAudioFormat("audio/raw", 16000, 1);
    private File file;

    // The device's decoder of 16 kHz mono PCM passes it on, 2048 samples a buffer.
    @Before
    public void setUp() throws Exception {
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("pcm")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(pcm).build()).build());
        // 4096-byte buffers hold 2048 16-bit samples. The decoder copies its input to its output
        // unchanged.
        ShadowMediaCodec.addDecoder("pcm", new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));
        file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "audio.mp4");
        file.createNewFile();
    }

    @Test
    public void allThatIsDecodedBeforeItIsReadIsRead() throws Exception {
        // 32000 bytes are 16000 samples, one second, which fits in the decoder's queue.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getPath()), pcm, new byte[32000]);
        AudioDecoder decoder = new AudioDecoder(file.getPath());
        // There is no timeout; if decoding never ends, the test hangs.
        while (!decoder.endOfStream) {
            Thread.sleep(10);
        }
        // the codec has reached the end before anything was read (slip: read said end of stream at once)
        assertEquals(16000, decoder.read(new short[16000], 16000));
        decoder.release();
        decoder.sampleQueue.clear();
    }

    @Test
    public void aSeekDropsTheSamplesDecodedBeforeIt() throws Exception {
        // 2.3 minutes, sample i being i: longer than the decoder's queue, so it still decodes at the seek
        ByteBuffer ramp = ByteBuffer.allocate(2 * 2_200_000).order(ByteOrder.nativeOrder());
        for (int i = 0; i < 2_200_000; i++) {
            ramp.putShort((short) i);
        }
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getPath()), pcm, ramp.array());
        AudioDecoder decoder = new AudioDecoder(file.getPath());
        short[] samples = new short[1000];
        decoder.read(samples, 1000);
        decoder.seek(0);
        assertEquals(1000, decoder.read(samples, 1000));
        // not the samples that followed the first thousand (slip: they came next); where the
        // extractor lands is not checked, as Robolectric's extractor does not seek
        assertNotEquals(1000, samples[0]);
        decoder.release();
        decoder.sampleQueue.clear();
    }

    @Test
    public void aFileWithNoAudioTrackIsRefusedAndLeavesNoThread() throws Exception {
        // a video with no sound
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getPath()), MediaFormat.createVideoFormat("video/avc", 320, 240), new byte[0]);
        // A snapshot taken beforehand means only threads started by this constructor are checked.
        Set<Thread> earlier = looperThreads();
        try {
            new AudioDecoder(file.getPath());
            fail("opened a file with no audio track");
        } catch (AudioException e) {
            assertEquals(-30205, e.code);
        }
        // the decoder's own looper thread ends (slip: it ran on for ever); other tests' may still run
        Set<Thread> started = looperThreads();
        started.removeAll(earlier);
        // Allows up to 100 × 20 ms = 2 s for the thread to end.
        for (int i = 0; i < 100 && started.stream().anyMatch(Thread::isAlive); i++) {
            Thread.sleep(20);
        }
        assertFalse(started.stream().anyMatch(Thread::isAlive));
    }

    private static Set<Thread> looperThreads() {
        // Threads are recognised by a LooperThread frame on their stack.
        String looper = AudioDecoder.LooperThread.class.getName();
        return Thread.getAllStackTraces().entrySet().stream()
                .filter(entry -> Arrays.stream(entry.getValue()).anyMatch(frame -> frame.getClassName().equals(looper)))
                .map(Map.Entry::getKey).collect(Collectors.toSet());
    }
}
