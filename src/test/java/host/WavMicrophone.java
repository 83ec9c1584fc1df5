package host;

import java.io.IOException;

import media.decode.WavHeaders;

import org.robolectric.shadows.ShadowAudioRecord;

import wav.WavReader;

/**
 * Stand-in for the microphone under Robolectric: AudioRecord reads the samples of a 16 kHz mono WAV
 * file, paced at `speed` times real time, then silence. install() makes it the source of every
 * AudioRecord.
 */
public final class WavMicrophone implements ShadowAudioRecord.AudioRecordSource {
    public final short[] samples;
    public final double speed;
    public int position;

    public WavMicrophone(String wavPath, double speed) throws IOException {
        WavReader reader = new WavReader(wavPath);
        WavHeaders.WavInfo info = reader.info;
        // The whole file is held in memory. Rate and channel count are not checked; 16 kHz mono is
        // assumed.
        samples = new short[info.sampleCount];
        reader.read(samples, samples.length);
        reader.close();
        this.speed = speed;
    }

    public static WavMicrophone install(String wavPath, double speed) throws IOException {
        WavMicrophone microphone = new WavMicrophone(wavPath, speed);
        ShadowAudioRecord.setSource(microphone);
        return microphone;
    }

    /**
     * Synchronized because the recorder's thread advances position.
     */
    @Override
    public synchronized int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
        // n is clamped to the samples left, so it is 0 once the file is used up, and the rest of
        // the buffer becomes silence.
        int n = Math.max(0, Math.min(sizeInShorts, samples.length - position));
        System.arraycopy(samples, position, audioData, offsetInShorts, n);
        java.util.Arrays.fill(audioData, offsetInShorts + n, offsetInShorts + sizeInShorts, (short) 0);
        position += n;
        try {
            // Sleeps as long as the buffer lasts at 16 kHz, divided by speed. For example, 1600
            // shorts at speed 2 sleep 50 ms.
            Thread.sleep((long) (sizeInShorts * 1000.0 / 16000 / speed));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Always reports a full read, so recording goes on past the end of the file.
        return sizeInShorts;
    }
}
