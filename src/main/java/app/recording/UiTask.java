/*
 * Bundles several small jobs behind one Runnable, with target cast to whatever the chosen kind
 * expects. The kinds delete a recording's audio file, delete a set of log files, finish
 * RegisterFragment's progress and navigate, show a transcription load error, open a toolbar's
 * overflow menu, and, for every other kind, reset a TableChangeTracker.
 */
package app.recording;

import ai.brivovia.mobula.R;
import ai.brivovia.mobula.ui.destination.RegisterFragment;
import ai.brivovia.mobula.ui.destination.TranscriptionFragment;
import ai.brivovia.mobula.ui.utils.TextProgressbar;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;

import logging.Logger;

import persistence.TableChangeTracker;

import util.FileUtils;

import java.io.File;
import java.util.Arrays;

// runs one of several small jobs, selected by kind
public final class UiTask implements Runnable {
    public final int kind;
    public final Object target;

    public UiTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                // Unlike Recording.deleteFiles, this removes only the audio file and leaves the
                // wav file and the row alone.
                Recording r = (Recording) target;
                if (r.audioPath != null) {
                    File audioFile = new File(r.audioPath);
                    if (audioFile.exists()) {
                        if (!audioFile.delete())
                            Logger.warn("g", "Failed to delete audio file: " + r.audioPath);
                    }
                }
                break;
            case 1:
                String[] oldLogs = (String[]) target;
                // A false result from deleteAll is only logged and not retried.
                if (!FileUtils.deleteAll(oldLogs))
                    Logger.error("MainActivity", "Failed to delete crash logs");
                break;
            case 2:
                // Kinds 2 to 4 touch views, so they must run on the main thread; MultiTask posts
                // kind 2 through runOnUiThread.
                RegisterFragment rf = (RegisterFragment) target;
                ((TextProgressbar) rf.binding.progressBar).hide();
                rf.showResultAndNavigate(R.string.register_success_deregister, true);
                break;
            case 3:
                TranscriptionFragment tf = (TranscriptionFragment) target;
                Snackbar.make(tf.requireActivity().findViewById(android.R.id.content), tf.getString(R.string.transcription_audio_load_error), Snackbar.LENGTH_LONG).show();
                break;
            case 4:
                ((Toolbar) target).showOverflowMenu();
                break;
            default:
                // The tracker is locked before its tableStates. Any other code that takes both
                // locks must use the same order, and doing the reset under them keeps readers from
                // seeing a half-cleared tracker.
                TableChangeTracker tracker = (TableChangeTracker) target;
                synchronized (tracker) {
                    tracker.initialized = false;
                    TableChangeTracker.TableStates tableStates = tracker.tableStates;
                    synchronized (tableStates) {
                        Arrays.fill(tableStates.states, false);
                        tableStates.needsSync = true;
                    }
                }
                break;
        }
    }
}
