package wav;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import media.decode.WavHeaders;

/**
 * Reads the 16-bit PCM samples of a WAV file, interleaved, after its header.
 */
public final class WavReader {
    public final InputStream stream;
    public final WavHeaders.WavInfo info;

    public WavReader(String path) throws IOException {
        stream = new BufferedInputStream(new FileInputStream(path));
        info = WavHeaders.parse(stream);
    }

    public int getChannels() {
        return info.channels;
    }

    public int getSampleRate() {
        return info.sampleRate;
    }

    // Returns the number of samples skipped, fewer than asked at the end of the file.
    public int skip(int samples) throws IOException {
        // Two bytes per sample, in long so a large count cannot overflow; available() caps the
        // skip at what the stream reports left.
        long bytes = Math.min(samples * 2L, stream.available());
        long left = bytes;
        while (left > 0) {
            long n = stream.skip(left);
            if (n <= 0) {
                break;
            }
            left -= n;
        }
        // An odd byte left over is not counted as a sample.
        return (int) ((bytes - left) / 2);
    }

    // Returns the number of samples read, fewer than size at the end of the file.
    public int read(short[] buffer, int size) throws IOException {
        // size must not exceed buffer.length.
        int count = 0;
        boolean big = info.bigEndian;
        while (count < size) {
            int a = stream.read();
            int b = stream.read();
            // Only the second byte is checked: at end of file both reads return -1, and a lone
            // trailing byte is dropped.
            if (b < 0) {
                break;
            }
            // Little-endian bytes 0x34 then 0x12 give 0x1234; the cast keeps the sign, so 0xFF,
            // 0xFF gives -1.
            buffer[count++] = (short) (big ? (a << 8) | b : (b << 8) | a);
        }
        return count;
    }

    public void close() throws IOException {
        stream.close();
    }
}
