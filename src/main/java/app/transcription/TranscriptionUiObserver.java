/*
 * Switches a TranscriptionContentFragment between two modes each time the recording status
 * changes. For TRANSCRIBED it observes stored transcripts from the DAO, detaches the live-items
 * observer, shows the seek bar and project info, and attaches the scroll listener and the
 * playback-position and requested-index observers. Any other status reverses these steps. The four
 * listeners come from the caller and are kept as fields, so the same instances can be added and
 * removed across repeated changes.
 */
package app.transcription;

import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import app.content.TranscriptItem;
import app.content.TranscriptionRepository;
import app.recording.Recording;
import app.recording.RecordingStatus;
import sync.ProjectInfoBinder;
import viewmodel.ProjectViewModel;

import java.util.List;

/**
 * change ui state when the recording is transcribed or not
 */
public final class TranscriptionUiObserver implements Observer<RecordingStatus> {
    public final TranscriptionContentFragment fragment;
    /**
     * Raw Observer types; each must match the value type of the LiveData it is attached to below.
     */
    public final Observer stateObserver;
    public final RecyclerView.OnScrollListener scrollListener;
    public final Observer recordingObserver;
    public final Observer progressObserver;

    public TranscriptionUiObserver(TranscriptionContentFragment fragment, Observer stateObserver,
                                   RecyclerView.OnScrollListener scrollListener, Observer recordingObserver,
                                   Observer progressObserver) {
        this.fragment = fragment;
        this.stateObserver = stateObserver;
        this.scrollListener = scrollListener;
        this.recordingObserver = recordingObserver;
        this.progressObserver = progressObserver;
    }

    @Override
    public void onChanged(RecordingStatus recordingStatus) {
        if (recordingStatus == RecordingStatus.TRANSCRIBED) {
            //project info
            ProjectViewModel projectViewModel = fragment.projectViewModel;
            TranscriptionRepository repository = projectViewModel.contentRepository;
            int rid = projectViewModel.current.recording.recordingId;
            // The DAO query is keyed by the current recording's recordingId, and its results go to
            // a TranscribedListObserver bound to the view lifecycle.
            LiveData<List<TranscriptItem>> transcriptions = repository.dao.observeByProjectId(rid);
            TranscribedListObserver transcriptionListObserver = new TranscribedListObserver(fragment, transcriptions);
            transcriptions.observe(fragment.getViewLifecycleOwner(), transcriptionListObserver);

            // stateObserver follows transcriptionViewModel.items only while the status is not
            // TRANSCRIBED. It is removed here and re-added in the else branch.
            fragment.transcriptionViewModel.items.removeObserver(stateObserver);
            //show seek bar
            fragment.binding.seekBarWrapper.setVisibility(View.VISIBLE);
            fragment.binding.slider.setEnabled(true);
            Recording recording = fragment.projectViewModel.current.recording;
            fragment.binding.projectInfo.root.setVisibility(View.VISIBLE);
            // Project info is filled from the current recording through views looked up on this
            // fragment.
            ProjectInfoBinder.bind(recording, new ProjectInfoViews(fragment));

            //scroller
            fragment.binding.transcriptionList.addOnScrollListener(scrollListener);

            // Playback position and requested index drive list selection only in transcribed mode,
            // and they are detached again in the else branch.
            fragment.editViewModel.playbackPosition.observe(fragment.getViewLifecycleOwner(), recordingObserver);
            fragment.editViewModel.requestedIndex.observe(fragment.getViewLifecycleOwner(), progressObserver);
        } else {
            //hide seek bar
            fragment.binding.seekBarWrapper.setVisibility(View.GONE);
            fragment.binding.slider.setEnabled(false);
            fragment.binding.projectInfo.root.setVisibility(View.GONE);

            // Observing again with the same observer and the same view lifecycle owner is accepted
            // by LiveData, so repeated non-transcribed statuses do not fail.
            fragment.transcriptionViewModel.items.observe(fragment.getViewLifecycleOwner(), stateObserver);
            //scroller
            fragment.binding.transcriptionList.removeOnScrollListener(scrollListener);

            fragment.editViewModel.playbackPosition.removeObserver(recordingObserver);
            fragment.editViewModel.requestedIndex.removeObserver(progressObserver);
        }
    }
}
