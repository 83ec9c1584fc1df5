package audio;

/**
 * Turns interleaved PCM of any channel count and a rate of 16 kHz or more into 16 kHz mono.
 */
public final class Resampler {
    // Keeps channel 0 and interpolates linearly between its samples.
    public static short[] resample(short[] interleaved, int channels, int rate) {
        int frames = interleaved.length / channels;
        // Long math keeps frames * 16000 from overflowing; 44100 frames at 44100 Hz give 16000
        // samples. channels and rate must be positive.
        int outLength = (int) ((long) frames * 16000 / rate);
        short[] out = new short[outLength];
        for (int i = 0; i < outLength; i++) {
            double pos = (double) i * rate / 16000;
            int j = (int) pos;
            double frac = pos - j;
            int a = interleaved[j * channels];
            // The last frame has no successor, so its value is held instead of reading past the
            // end.
            int b = j + 1 < frames ? interleaved[(j + 1) * channels] : a;
            out[i] = (short) Math.round(a + (b - a) * frac);
        }
        return out;
    }
}
