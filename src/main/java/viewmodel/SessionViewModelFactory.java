/*
 * A ViewModelProvider factory that ignores the requested class and builds a
 * TranscriptionViewModel. It passes in the stored application and the given ProjectViewModel, so
 * the transcription model works on that recording state.
 */
package viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Makes the TranscriptionViewModel of a transcription screen.
 */
public final class SessionViewModelFactory implements ViewModelProvider.Factory {
    public final Application application;
    public final ProjectViewModel projectViewModel;

    public SessionViewModelFactory(Application application, ProjectViewModel projectViewModel) {
        this.application = application;
        this.projectViewModel = projectViewModel;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Each call builds a new instance, and the provider keeps it for its owner.
        return (T) new TranscriptionViewModel(application, projectViewModel);
    }
}
