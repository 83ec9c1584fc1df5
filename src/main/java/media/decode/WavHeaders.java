/*
 * Reads a RIFF/WAVE header from a stream into a WavInfo and writes a 44-byte header back from one.
 * parse checks the four-byte marker, where "RIFX" or "FFIR" sets big-endian, and that choice
 * decides the byte order of every multi-byte read and write through SharedHelpers. It then walks
 * the chunks in order, reading the fmt fields and skipping other chunks, and returns as soon as it
 * meets the data chunk, leaving the stream at the first sample byte. Every read failure or
 * unexpected marker becomes an IllegalArgumentException. Both methods treat the data chunk as 2
 * bytes per sample when turning between its size and sampleCount.
 */
package media.decode;

import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;

import util.SharedHelpers;

public final class WavHeaders {
  public static final class WavInfo {
    // region Fields

    public boolean bigEndian;
    public short format;
    public int sampleRate;
    public short channels;
    public short bitsPerSample;
    public int sampleCount;

    // endregion
  }

  // region Static

  public static WavInfo parse(InputStream stream) {
    WavInfo info = new WavInfo();

    byte[] buffer = new byte[4];
    try {
      stream.read(buffer);
    } catch (IOException e) {
      throw new IllegalArgumentException("Unrecognized WAV format", e);
    }

    // Any marker other than these two or "RIFF" is rejected.
    if ((buffer[0] == 'R' && buffer[1] == 'I' && buffer[2] == 'F' && buffer[3] == 'X')
        || (buffer[0] == 'F' && buffer[1] == 'F' && buffer[2] == 'I' && buffer[3] == 'R')) {
      info.bigEndian = true;
    } else if (buffer[0] != 'R' || buffer[1] != 'I' || buffer[2] != 'F' || buffer[3] != 'F') {
      throw new IllegalArgumentException("Unrecognized WAV format");
    }

    try {
      // The RIFF size is read and dropped; the chunk loop does not use it.
      SharedHelpers.readInt(stream, info.bigEndian);
    } catch (IOException ex) {
      throw new IllegalArgumentException("Invalid format: size not found", ex);
    }

    try {
      stream.read(buffer);
    } catch (IOException ex) {
      throw new IllegalArgumentException("Invalid format: WAVE not found", ex);
    }
    if (buffer[0] != 'W' || buffer[1] != 'A' || buffer[2] != 'V' || buffer[3] != 'E') {
      throw new IllegalArgumentException("Invalid format: WAVE not found");
    }

    // The loop ends only by returning at the data chunk or by throwing, so fmt must come before
    // data for its fields to be set; if data comes first, they stay zero.
    do {
      try {
        stream.read(buffer);
      } catch (IOException e) {
        throw new IllegalArgumentException("Invalid format: chunk marker not found", e);
      }

      int size;
      try {
        size = SharedHelpers.readInt(stream, info.bigEndian);
      } catch (IOException e) {
        throw new IllegalArgumentException("Invalid format: chunk  size not found", e);
      }

      if (buffer[0] == 'd' && buffer[1] == 'a' && buffer[2] == 't' && buffer[3] == 'a') {
        // A 32000-byte data chunk gives 16000 samples.
        info.sampleCount = size / 2;
        return info;
      } else if (buffer[0] == 'f' && buffer[1] == 'm' && buffer[2] == 't') {
        // The fields below take exactly 16 bytes (2+2+4+4+2+2), so other fmt sizes are refused.
        if (size != 16) {
          throw new IllegalArgumentException("Invalid format: Invalid fmt chunk size[" + size + "]");
        } else {
          try {
            info.format = SharedHelpers.readShort(stream, info.bigEndian);
          } catch (IOException e) {
            throw new IllegalArgumentException("Invalid format: Failed to read format", e);
          }
          try {
            info.channels = SharedHelpers.readShort(stream, info.bigEndian);
          } catch (IOException e) {
            throw new IllegalArgumentException("Invalid format: Failed to read channel", e);
          }
          try {
            info.sampleRate = SharedHelpers.readInt(stream, info.bigEndian);
          } catch (IOException e) {
            throw new IllegalArgumentException("Invalid format: Failed to read sample_rate", e);
          }
          try {
            // Reads past the byte rate (4 bytes) and block align (2 bytes); writeHeader recomputes
            // both.
            SharedHelpers.readInt(stream, info.bigEndian);
            SharedHelpers.readShort(stream, info.bigEndian);
          } catch (IOException e) {
            throw new IllegalArgumentException("Invalid format: Failed to skip nouse fmt", e);
          }
          try {
            info.bitsPerSample = SharedHelpers.readShort(stream, info.bigEndian);
          } catch (IOException e) {
            throw new IllegalArgumentException("Invalid format: Failed to read bit_per_sample", e);
          }
        }
      } else {
        try {
          // skip may pass fewer bytes than asked (a buffered stream stops at the end of its
          // buffer), so it goes on until the whole chunk is passed.
          for (long left = size, skipped; left > 0; left -= skipped) {
            // A skip of zero or less is treated as the end of the stream and fails the parse.
            if ((skipped = stream.skip(left)) <= 0) {
              throw new IOException("Skip less than required");
            }
          }
        } catch (IOException e) {
          // Adding bytes to a string appends their numeric values, so a "LIST" chunk shows as
          // 76738384.
          throw new IllegalArgumentException("Invalid format: Failed to skip chunk[" + buffer[0] + buffer[1] + buffer[2] + buffer[3] + "]", e);
        }
      }
    } while (true);
  }

  /**
   * Writes the fixed layout RIFF, size, WAVE, a 16-byte fmt chunk and the data id with its size,
   * 44 bytes in all, with each number in the byte order info.bigEndian selects.
   */
  public static void writeHeader(WavInfo info, DataOutput out) throws IOException {
    byte[] buffer = new byte[4];

    buffer[0] = 'R';
    buffer[1] = 'I';
    buffer[2] = 'F';
    if (info.bigEndian) {
      // The same marker that parse reads as big-endian.
      buffer[3] = 'X';
    } else {
      buffer[3] = 'F';
    }
    out.write(buffer);

    // The RIFF size is the file length less 8: for 16000 samples this writes 32036.
    SharedHelpers.writeInt(out, info.sampleCount * 2 + 36, info.bigEndian);

    buffer[0] = 'W';
    buffer[1] = 'A';
    buffer[2] = 'V';
    buffer[3] = 'E';
    out.write(buffer);

    buffer[0] = 'f';
    buffer[1] = 'm';
    buffer[2] = 't';
    buffer[3] = ' ';
    out.write(buffer);

    // 16 is the only fmt size that parse accepts.
    SharedHelpers.writeInt(out, 16, info.bigEndian);

    SharedHelpers.writeShort(out, info.format, info.bigEndian);
    SharedHelpers.writeShort(out, info.channels, info.bigEndian);
    SharedHelpers.writeInt(out, info.sampleRate, info.bigEndian);
    // The byte rate: 16000 Hz at 16 bits and 1 channel gives 32000.
    SharedHelpers.writeInt(out, info.sampleRate * info.bitsPerSample * info.channels / 8, info.bigEndian);
    // The block align: 16 bits and 1 channel give 2 bytes.
    SharedHelpers.writeShort(out, (short) (info.bitsPerSample * info.channels / 8), info.bigEndian);
    SharedHelpers.writeShort(out, info.bitsPerSample, info.bigEndian);

    buffer[0] = 'd';
    buffer[1] = 'a';
    buffer[2] = 't';
    buffer[3] = 'a';
    out.write(buffer);

    // The data size in bytes counts 2 per sample, whatever bitsPerSample holds.
    SharedHelpers.writeInt(out, info.sampleCount * 2, info.bigEndian);
  }

  // endregion
}
