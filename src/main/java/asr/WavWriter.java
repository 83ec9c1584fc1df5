package asr;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;

import recognition.RecognitionResult;
import logging.Logger;
import util.SharedHelpers;
import media.decode.WavHeaders;

/**
 * Writes 16-bit little-endian PCM WAV files on its own looper thread, driven by messages sent to
 * handler.
 */
public final class WavWriter {
	public final WavWriterListener listener;

	public WriterHandler handler;

	public WavHeaders.WavInfo header;
	public RandomAccessFile file;

	public WavWriter(WavWriterListener listener) {
		this.listener = listener;

		header = new WavHeaders.WavInfo();
		header.bigEndian = false;
		header.format = 1;
		header.bitsPerSample = 16;

		// handler stays null until the new thread has run its looper setup, so early messages need
		// that thread to be up.
		new Thread(new WriterThread()).start();
	}

	public static final class WriterHandler extends Handler {
		public WeakReference<WavWriter> owner;

		public WriterHandler(Looper looper, WavWriter owner) {
			super(looper);
			this.owner = new WeakReference<WavWriter>(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			// Every case dereferences writer, so a collected owner fails with a
			// NullPointerException.
			final WavWriter writer = owner.get();
			short[] samples;
			int index;
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					// Quit the writer thread and close any open file
					Looper.myLooper().quit();
					if (writer.file != null)
						try {
							writer.file.close();
						} catch (IOException e) {
							Logger.error("b", "Failed to close file: " + e, e);
						} finally {
							writer.file = null;
						}
					break;
				case 2:
					// Start a new file with a blank 44-byte header placeholder
					if (writer.file != null)
						try {
							writer.file.close();
						} catch (IOException e) {
							Logger.error("b", "Failed to close file: " + e, e);
						} finally {
							writer.file = null;
						}
					// arg1 carries the sample rate and arg2 the channel count; the sample total
					// restarts at zero per file.
					writer.header.sampleCount = 0;
					writer.header.sampleRate = msg.arg1;
					writer.header.channels = (short) msg.arg2;
					try {
						writer.file = new RandomAccessFile((String) msg.obj, "rw");
						// Reserves 44 bytes for the header, which message 4 fills in once the
						// sample total is known.
						writer.file.write(new byte[44]);
					} catch (FileNotFoundException e) {
						writer.listener.onError(new RecognitionResult(-40001, e, 1));
					} catch (IOException e) {
						writer.file = null;
						writer.listener.onError(new RecognitionResult(-40002, e, 1));
					}
					break;
				case 3:
					// Append samples as 16-bit values
					if (writer.file == null)
						break;
					try {
						samples = (short[]) msg.obj;
						// Two bytes per sample; arg1 is the count to write, which may be less than
						// the array length.
						byte[] buf = new byte[msg.arg1 * 2];
						for (int i = index = 0; i < msg.arg1; ++i, index += 2) {
							final byte[] b = SharedHelpers.shortToBytes(samples[i], writer.header.bigEndian);
							buf[index] = b[0];
							buf[index + 1] = b[1];
						}
						writer.file.write(buf);
						// Counts are per sample value, not per frame, so a stereo stream adds two
						// per frame.
						writer.header.sampleCount += msg.arg1;
					} catch (IOException e) {
						try {
							writer.file.close();
						} catch (IOException closeError) {
							Logger.error("b", "Failed to close file: " + closeError, closeError);
						}
						writer.file = null;
						writer.listener.onError(new RecognitionResult(-40002, e, 1));
					}
					break;
				case 4:
					// Write the final header, close the file and report the duration in ms
					if (writer.file == null)
						break;
					try {
						// Rewinds over the placeholder so the header overwrites it in place.
						writer.file.seek(0);
						WavHeaders.writeHeader(writer.header, writer.file);
						writer.file.close();
					} catch (IOException e) {
						writer.listener.onError(new RecognitionResult(-40003, e, 1));
					} finally {
						writer.file = null;
					}
					writer.listener.recognizer.postMessage(
							7, (int) (writer.header.sampleCount*1000d / writer.header.sampleRate),
							false);
					break;
				case 5:
					// With appending offset
					try (FileInputStream in = new FileInputStream((String) msg.obj)) {
						writer.header = WavHeaders.parse(in);
						writer.file = new RandomAccessFile((String) msg.obj, "rw");
						// A negative arg1 keeps the sample total read from the header; otherwise
						// it truncates the append point.
						if (msg.arg1 >= 0) writer.header.sampleCount = msg.arg1;
						// Seeks past the 44-byte header and sampleCount * bytes per sample * channels.
						writer.file.seek(44 + (long) writer.header.sampleCount * (writer.header.bitsPerSample * writer.header.channels / 8));
					} catch (FileNotFoundException e) {
						writer.listener.onError(new RecognitionResult(-40001, e, 1));
					} catch (IOException e) {
						writer.file = null;
						writer.listener.onError(new RecognitionResult(-40004, e, 1));
					}
					break;
			}
		}
	}

	public final class WriterThread implements Runnable {
		@Override
		public void run() {
			Looper.prepare();
			handler = new WriterHandler(Looper.myLooper(), WavWriter.this);
			Looper.loop();
		}
	}
}
