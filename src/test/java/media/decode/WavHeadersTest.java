/*
 * Round-trips the header of a 16-bit mono 16000 Hz PCM WAV through WavHeaders.writeHeader and
 * WavHeaders.parse in both byte orders, checking the size fields at fixed offsets. It also checks
 * that parse passes over a large unknown chunk read through a BufferedInputStream, and that it
 * refuses a stream that does not start as RIFF.
 */
package media.decode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WavHeadersTest {

    private static byte[] write(boolean bigEndian) throws Exception {
        WavHeaders.WavInfo info = new WavHeaders.WavInfo();
        info.bigEndian = bigEndian;
        info.format = 1;
        info.channels = 1;
        info.sampleRate = 16000;
        info.bitsPerSample = 16;
        // 16000 one-channel 16-bit samples make 32000 data bytes, the size the assertions below
        // expect.
        info.sampleCount = 16000;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        WavHeaders.writeHeader(info, new DataOutputStream(bytes));
        return bytes.toByteArray();
    }

    @Test
    public void headerIsWrittenWithTheRiffSizeAndParsedBack() throws Exception {
        // The same checks run on a little-endian header and on a big-endian one.
        for (boolean bigEndian : new boolean[] {false, true}) {
            byte[] header = write(bigEndian);
            // 44 bytes are the 12-byte RIFF header, the 24-byte fmt chunk and the 8-byte data
            // chunk header, with no sample bytes after them.
            assertEquals(44, header.length);
            ByteBuffer buffer = ByteBuffer.wrap(header).order(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
            // RIFF size = file length - 8 = 44 + 32000 - 8.
            assertEquals(32036, buffer.getInt(4));
            // Offset 28 is the byte rate, 16000 Hz × 1 channel × 2 bytes = 32000. Offset 40 is the
            // data size, 16000 samples × 2 bytes, which also comes to 32000.
            assertEquals(32000, buffer.getInt(28));
            assertEquals(32000, buffer.getInt(40));

            WavHeaders.WavInfo parsed = WavHeaders.parse(new ByteArrayInputStream(header));
            assertEquals(bigEndian, parsed.bigEndian);
            assertEquals(1, parsed.format);
            assertEquals(1, parsed.channels);
            assertEquals(16000, parsed.sampleRate);
            assertEquals(16, parsed.bitsPerSample);
            assertEquals(16000, parsed.sampleCount);
        }
    }

    @Test
    public void aLongChunkBeforeTheDataIsSkippedWhole() throws Exception {
        // fmt, then a 10000-byte LIST chunk, then data; a buffered stream (as WavReader reads) skips
        // only what it holds at a time
        byte[] header = write(false);
        // 44 + 8 + 10000 = 10052 bytes. The first 36 header bytes go first, then the LIST id and
        // size, then a zero-filled body skipped by position, and finally the 8-byte data chunk
        // header from offset 36.
        ByteBuffer file = ByteBuffer.allocate(header.length + 8 + 10000).order(ByteOrder.LITTLE_ENDIAN);
        file.put(header, 0, 36).put("LIST".getBytes()).putInt(10000).position(36 + 8 + 10000);
        file.put(header, 36, 8);
        // skip on a BufferedInputStream may return fewer bytes than asked, so this passes only if
        // parse keeps skipping until all 10000 are passed.
        WavHeaders.WavInfo parsed = WavHeaders.parse(new BufferedInputStream(new ByteArrayInputStream(file.array())));
        assertEquals(16000, parsed.sampleCount);
    }

    @Test
    public void otherFilesAreRefused() {
        byte[] notWav = "OggS....WAVE".getBytes();
        try {
            WavHeaders.parse(new ByteArrayInputStream(notWav));
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().startsWith("Unrecognized"));
            return;
        }
        // This is reached only when parse returns normally. Any other exception escapes and fails
        // the test anyway.
        throw new AssertionError("accepted a file that is not RIFF");
    }
}
