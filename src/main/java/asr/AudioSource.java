/*
 * Base for audio producers that hand sample chunks to a sink on a dedicated looper thread. The
 * constructor starts that thread, which builds handler and then releases ready. start blocks on
 * ready so no message is posted before handler exists. Samples travel as MSG_WRITE_SAMPLES
 * messages to drain.writeSamples, and MSG_STOP quits the looper. state and sampleCount are shared
 * with the subclasses that drive recording.
 */
package asr;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.concurrent.Semaphore;

import errors.AsrException;
import logging.Logger;

public abstract class AudioSource {
	public AudioListener listener;
	
	public SourceHandler handler;
	public AudioSink drain;
	// Initially 1; 3 recording, 4 stopping, 5 pausing
	public int state = 1;
	public int sampleCount = 0;
	/**
	 * Starts at zero and is released once handler exists, so start can block until then.
	 */
	public final Semaphore ready = new Semaphore(0);

	public AudioSource() {		
		try {
			(new Thread(new SourceThread()))
				.start();
		} catch (IllegalThreadStateException e) {
			Logger.error("d", "Failed to start DataSource thread: " + e, e);
		}
	}

	
	public abstract void stop();
	
	public void start(int samplesToSkip) throws AsrException {
		// Waits until the handler thread is ready
		try {
			// Acquiring and then releasing leaves the permit at one, so every later start returns
			// at once instead of blocking.
			ready.acquire();
			ready.release();
		} catch (InterruptedException e) {
			Logger.error("d", "Semaphore interrupted: " + e, e);
			throw new AsrException(-30002, e);
		}
		sampleCount = samplesToSkip;
	}
	
	public abstract void resume() throws AsrException;
	
	public abstract void pause();
	
	public void requestStop() {
		// Throws if handler is still null because the handler thread has not started.
		handler.obtainMessage(SourceHandler.MSG_STOP).sendToTarget();
	}
	

    public static final class SourceHandler extends Handler {
    	static final int MSG_WRITE_SAMPLES = 0;
    	static final int MSG_STOP = 1;
    	
    	public WeakReference<AudioSource> owner;
        
        public SourceHandler(Looper looper, AudioSource owner) {
            super(looper);
            this.owner = new WeakReference<AudioSource>(owner);
        }
        
        @Override
        public void handleMessage(Message msg) {
        	AudioSource source = owner.get();
        	super.handleMessage(msg);
        	switch (msg.what) {
        		case MSG_WRITE_SAMPLES:
        			// With no drain set, the chunk is dropped; arg1 is the count of valid samples
        			// and a nonzero arg2 marks the last chunk.
        			if (source.drain != null)
        				source.drain.writeSamples((short[]) msg.obj, msg.arg1, msg.arg2 != 0);
        			break;
        		case MSG_STOP:
        			// Quitting ends Looper.loop in SourceThread, so this source's thread stops
        			// handling messages.
        			Looper.myLooper().quit();
        			break;
            }
        }
    }
    
	public final class SourceThread implements Runnable {
		@Override
		public void run() {
			Looper.prepare();
			handler = new SourceHandler(Looper.myLooper(), AudioSource.this);
			ready.release();
			Looper.loop();
		}
    }
}
