package app.content;

import ai.brivovia.mobula.model.database.MobulaDatabase;

import android.app.Application;

import callbacks.ResultCallback;

public final class TranscriptionRepository {
    public final ContentDao dao;
    public final Application application;

    public TranscriptionRepository(Application application) {
        // The DAO is fetched once here. SaveTask and LoadTask reach it through this field.
        this.dao = MobulaDatabase.getInstance(application).contentDao();
        this.application = application;
    }

    /**
     * Loads the stored sentences of a project on the database executor and hands them to callback.
     */
    public final void loadTranscripts(int projectId, ResultCallback callback) {
        MobulaDatabase.executor.execute(new LoadTask(this, callback, projectId, 0));
    }
}
