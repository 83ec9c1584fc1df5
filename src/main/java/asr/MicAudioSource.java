/*
 * Captures 16 kHz mono 16-bit audio from the microphone through AudioRecord for the polling loop.
 * The constructor raises bufferSize to the platform minimum, and open builds a fresh recorder.
 * startRecording and stopRecording drive that recorder, and close releases it and clears the
 * field.
 */
package asr;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import recognition.AudioSourceException;
import logging.Logger;

public final class MicAudioSource extends PollingAudioSource {
	public static final String TAG = MicAudioSource.class.getSimpleName();
	public AudioRecord recorder;


	public MicAudioSource() throws AudioSourceException {
		super();
		int minBufferSize = AudioRecord.getMinBufferSize(
				16000,
				AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		if (minBufferSize == AudioRecord.ERROR_BAD_VALUE || minBufferSize == AudioRecord.ERROR) {
			Logger.error(TAG, "Failed to AudioRecord.getMinBufferSize.");
			throw new AudioSourceException(-30001);
		}
		// With the default of 8000, a minimum of 3584 keeps 8000 while a minimum of 12000 raises
		// it. The same value sizes AudioRecord in bytes and the loop's buffer in shorts.
		bufferSize = Math.max(bufferSize, minBufferSize);
	}

	
	@Override
	public void requestStop() {
		close();
		super.requestStop();
	}
	
	
	@Override
	public int read(short[] buffer, int size) {
		return recorder.read(buffer, 0, size);
	}


	@Override
	public void open() throws AudioSourceException {
				// Any earlier recorder is released first, so repeated opens do not hold two
				// recorders.
				close();
				try {
					recorder = new AudioRecord(
							MediaRecorder.AudioSource.MIC,
							16000,
							AudioFormat.CHANNEL_IN_MONO,
							AudioFormat.ENCODING_PCM_16BIT,
							bufferSize
					);
					if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
						throw new AudioSourceException(-30001);
					}
				} catch (IllegalArgumentException e) {
					Logger.error(TAG, "catch IllegalArgumentException: " + e, e);
					throw new AudioSourceException(-30001, e);
				}
	}

	@Override
	public boolean close() {
		if (recorder != null) {
			try {
				recorder.release();
			} catch (IllegalStateException e) {
				Logger.error(TAG, "Failed to release AudioRecord: " + e, e);
				return false;
			} finally {
				// recorder is cleared even when release throws, so a later close or stopRecording
				// treats it as gone.
				recorder = null;
			}
		}
		return true;
	}

	@Override
	public void startRecording() throws AudioSourceException {
		try {
			recorder.startRecording();
		} catch (IllegalStateException e) {
			Logger.error(TAG, "Failed to startRecording: " + e, e);
			// A recorder that cannot start is released before the error is thrown, which leaves
			// recorder null.
			this.close();
			throw new AudioSourceException(-30002, e);
		}
	}

	@Override
	public boolean stopRecording() {
		if (recorder == null)
			return true;
		try {
			recorder.stop();
		} catch (IllegalStateException e) {
			Logger.warn(TAG, "Failed to stop AudioRecord: " + e, e);
			return false;
		}
		return true;
	}
}
