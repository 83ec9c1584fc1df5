package asr;

import errors.AsrException;
import recognition.AudioSourceException;
import errors.FileSourceException;
import logging.Logger;

/**
 * Runs a read loop on its own thread, forwarding each chunk to handler until state leaves 3.
 */
public abstract class PollingAudioSource extends AudioSource implements Runnable {
	public static final String TAG = PollingAudioSource.class.getSimpleName();
	public int bufferSize = 8000;

	
	// Child Classes implement method.
	
	public abstract void open() throws FileSourceException, AudioSourceException;
	public abstract int read(short[] buffer, int size);
	public abstract boolean close();
	public abstract void startRecording() throws AudioSourceException;
	public abstract boolean stopRecording();
	
	
	@Override
	public final void start(int samplesToSkip) throws AsrException {
		super.start(samplesToSkip);

		try {
			open();
		} catch (AsrException e) {
			// Open and start failures are both reported as -30002, wrapping the cause.
			throw new AsrException(-30002, e);
		}
		try {
			startRecording();
			state = 3;
			(new Thread(this)).start();
		} catch (AsrException e) {
			throw new AsrException(-30002, e);
		}
	}

	@Override
	public final void stop() {
		// The chunk being read is sent as the last one; if none is, the loop sends an empty last
		// chunk at its next check.
		state = 4;
	}

	@Override
	public final void resume() throws AsrException {
		// Once stopping, resume is ignored so no second reader thread starts.
		if (state == 4)
			return;
		try {
			startRecording();
			// State is set before the thread starts so its first check sees recording.
			state = 3;
			(new Thread(this)).start();
		} catch (AsrException e) {
			throw new AsrException(-30006, e);
		}

	}

	@Override
    public final void pause() {
		if (state == 4)
			return;
		state = 5;
	}


	@Override
	public final void run() {
		int eos = 0;
		int rd = 0;
		short[] buffer = null;
		// eos is sent as the last-chunk flag; after the loop it is set only when a read failed
		while (true) {
			if (state != 3) {
				// A stop after an unflagged chunk, or before any, still ends the stream.
				if (state == 4 && eos == 0)
					handler.obtainMessage(SourceHandler.MSG_WRITE_SAMPLES, 0, 1, new short[0]).sendToTarget();
				eos = 0;
				break;
			}
			eos = 1;
			// A fresh buffer per chunk, since the handler thread uses it after this thread moves
			// on.
			buffer = new short[bufferSize];
			rd = read(buffer, buffer.length);
			if (rd < 0) {
				Logger.error(TAG, "read error: " + rd);
				break;
			}
			// The last-chunk flag is set only when a stop came during or before this read.
			if (state != 4)
				eos = 0;
			handler.obtainMessage(SourceHandler.MSG_WRITE_SAMPLES, rd, eos, buffer).sendToTarget();
			// Counts samples actually read, so start can pass it back as a skip count.
			sampleCount += rd;
		}
		if (listener != null && eos != 0) {
	    	listener.onError(new AudioSourceException(-30003));
		}
		if (!stopRecording() && listener != null) {
			if (state == 4) {
				listener.onError(new AudioSourceException(-30004));
			}
			else if (state == 5) {
				listener.onError(new AudioSourceException(-30005));
			}
		}
		// Only a stop releases the source; a pause keeps it open for resume.
		if (state == 4)
			close();
	}
}
