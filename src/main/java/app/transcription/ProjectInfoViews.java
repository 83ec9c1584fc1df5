package app.transcription;

import android.widget.TextView;

import sync.ProjectInfoBinder;

/**
 * Exposes the project info views from the fragment's binding to ProjectInfoBinder. Binding must be
 * set, which happens in onCreateView.
 */
public final class ProjectInfoViews implements ProjectInfoBinder.ProjectInfoViewsProvider {

    public final TranscriptionContentFragment fragment;

    public ProjectInfoViews(TranscriptionContentFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public TextView getDurationView() {
        return fragment.binding.projectInfo.durationView;
    }

    @Override
    public TextView getFileTypeView() {
        return fragment.binding.projectInfo.fileTypeView;
    }

    @Override
    public TextView getTitle() {
        return fragment.binding.projectInfo.titleView;
    }

    @Override
    public TextView getInfoView() {
        return fragment.binding.projectInfo.infoView;
    }
}
