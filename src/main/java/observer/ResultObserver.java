package observer;

import ai.brivovia.mobula.ui.MainActivity;

import androidx.lifecycle.Observer;

import app.recording.UiTask;

import logging.Logger;

import storage.CrashReporter;

import viewmodel.SdkInitViewModel;

/** MainActivity's start results: crash reports of earlier runs, and the recognizer's init result. */
public final class ResultObserver implements CrashReporter.Callback, Observer<SdkInitViewModel.StateEvent> {
    public final MainActivity activity;

    public ResultObserver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSavedReports(String[] paths) {
        for (String path : paths) {
            Logger.warn("MainActivity", "Crash report of an earlier run: " + path);
        }
        // The callback runs inside CrashReporter's constructor, so the paths are handed to a new
        // thread rather than handled here.
        new Thread(new UiTask(paths, 1)).start();
    }

    @Override
    public void onChanged(SdkInitViewModel.StateEvent event) {
        // Any state other than 1 is logged as a failed init, together with the event's error.
        if (event.state != 1) {
            Logger.error("MainActivity", "Offline recognizer not initialised", event.error);
        }
    }
}
