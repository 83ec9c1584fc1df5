/*
 * Reads samples from a WAV file for the polling loop, skipping the first sampleCount samples at
 * open. open rejects a null path, a file shorter than the skip, or a rate below 16000, each with
 * its own error code. read then delivers 16 kHz chunks and sets state to 4 on a short read, which
 * makes the loop flag that chunk as the last. startRecording and stopRecording only check that
 * open has created reader.
 */
package asr;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Objects;

import audio.Resampler;
import errors.FileSourceException;
import logging.Logger;
import wav.WavReader;

public final class FileAudioSource extends PollingAudioSource {
	public static final String TAG = FileAudioSource.class.getSimpleName();
	public final String path;
	
	public WavReader reader;
	
	
	public FileAudioSource(String path) {
		super();
		this.path = path;
	}

	
	@Override
	public void open() throws FileSourceException {
			if (path == null) {
				Logger.error(TAG, "null audio path");
				throw new FileSourceException(-30201);
			}
			try {
				reader = new WavReader(path);
				// sampleCount is the skip requested in start; fewer samples skipped means the file
				// is shorter than the skip.
				int skip = reader.skip(sampleCount);
				if (skip != sampleCount) {
					Logger.error(TAG, "skip samples less than required");
					throw new FileSourceException(-30204);
				}
			} catch (FileNotFoundException e) {
				throw new FileSourceException(-30201, e);
			} catch (Exception e) {
				throw new FileSourceException(-30203, e);
			}
			if (reader.getChannels() > 1)
				Logger.warn(TAG, "found more than one channel. just using channel 0 data");
			int rate = reader.getSampleRate();
			if (rate < 16000) {
				throw new FileSourceException(-30207);
			}
	}

	@Override
	public int read(short[] buffer, int size) {
		try {
			if (reader.getSampleRate() == 16000 && reader.getChannels() == 1) {
				int readSamples = reader.read(buffer, size);
				if (readSamples < size) {
					state = 4;
				}
				return readSamples;
			} else {
				// Read enough source samples for size output samples at 16 kHz, then resample
				short[] origSamples = new short[size * reader.getSampleRate() / 16000 * reader.getChannels()];
				if (reader.read(origSamples, origSamples.length) < origSamples.length) {
					state = 4;
				}
				origSamples = Resampler.resample(origSamples, reader.getChannels(), reader.getSampleRate());
				// Output is capped at size, and a shorter result at the end of the file returns
				// its own length.
				if (origSamples.length < size) {
					System.arraycopy(origSamples, 0, buffer, 0, origSamples.length);
					return origSamples.length;
				} else {
					System.arraycopy(origSamples, 0, buffer, 0, size);
					return size;
				}
			}
		} catch (IOException e) {
			Logger.error(TAG, "FileReader read error: " + e, e);
			// A negative count makes the polling loop stop and report -30003 to its listener.
			return -1;
		}
	}

	@Override
	public boolean close() {
		try {
			reader.close();
		} catch (IOException e) {
			Logger.warn(TAG, "Failed to close reader: " + e, e);
			return false;
		}
		return true;
	}


	@Override
	public void startRecording() {
		Objects.requireNonNull(reader);
	}
		
	@Override
	public boolean stopRecording() {
		Objects.requireNonNull(reader);
		return true;
	}
}
