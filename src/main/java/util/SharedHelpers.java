/*
 * Provides static byte-order helpers that read and write 16- and 32-bit values in either
 * endianness for WAV headers, plus the emoji EditText attribute array. Reads throw EOFException
 * when the stream ends early. Writes rely on DataOutput being big-endian and reverse the bytes for
 * little-endian output.
 */
package util;

import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import ai.brivovia.mobula.R;

/** Shared helpers: byte order for WAV headers; the emoji EditText attrs. */
public final class SharedHelpers {

    /**
     * AppCompatTextView attrs for the emoji EditText helper. Index 14 is emojiCompatEnabled, which
     * appcompat 1.3 does not declare, so that slot stays 0 and reads as unset.
     */
    public static final int[] editTextAttrs = Arrays.copyOf(Arrays.copyOf(R.styleable.AppCompatTextView, 14), 15);

    public static int readInt(InputStream stream, boolean bigEndian) throws IOException {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            int b = stream.read();
            if (b < 0) {
                throw new EOFException();
            }
            // Big-endian shifts earlier bytes upward, while little-endian puts byte i at bit 8*i.
            // For example, bytes 01 00 00 00 give 1 little-endian and 16777216 big-endian.
            value = bigEndian ? value << 8 | b : value | b << (8 * i);
        }
        return value;
    }

    public static short readShort(InputStream stream, boolean bigEndian) throws IOException {
        int low = stream.read();
        int high = stream.read();
        // A read at end of stream returns -1, which makes the OR negative, so one test covers both
        // bytes.
        if ((low | high) < 0) {
            throw new EOFException();
        }
        return (short) (bigEndian ? low << 8 | high : high << 8 | low);
    }

    public static void writeInt(DataOutput out, int value, boolean bigEndian) throws IOException {
        // DataOutput writes big-endian, so reversing first gives little-endian: 1 is written as 01
        // 00 00 00.
        out.writeInt(bigEndian ? value : Integer.reverseBytes(value));
    }

    public static void writeShort(DataOutput out, short value, boolean bigEndian) throws IOException {
        out.writeShort(bigEndian ? value : Short.reverseBytes(value));
    }

    /**
     * value >> 8 gives the high byte, and the byte cast keeps the low 8 bits.
     */
    public static byte[] shortToBytes(short value, boolean bigEndian) {
        return bigEndian
                ? new byte[] {(byte) (value >> 8), (byte) value}
                : new byte[] {(byte) value, (byte) (value >> 8)};
    }
}
