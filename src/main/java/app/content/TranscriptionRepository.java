package app.content;

import ai.brivovia.mobula.model.database.MobulaDatabase;

import android.app.Application;

public final class TranscriptionRepository {
    public final ContentDao dao;
    public final Application application;

    public TranscriptionRepository(Application application) {
        // The DAO is fetched once here. SaveTask and RecognizeTask reach it through this field.
        this.dao = MobulaDatabase.getInstance(application).contentDao();
        this.application = application;
    }
}
