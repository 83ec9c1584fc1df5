/*
 * Feeds a growing transcript list into the content fragment. Each update wraps every
 * TranscriptItem with the current recording id and redraws the list without scrolling. Once the
 * list holds as many items as the project's sentence count, the observer detaches itself from
 * data, which must be the LiveData it observes.
 */
package app.transcription;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import item.TranscriptionItem;
import app.content.TranscriptItem;

import java.util.ArrayList;
import java.util.List;

public final class TranscribedListObserver implements Observer<List<TranscriptItem>> {

    public final TranscriptionContentFragment fragment;
    public final LiveData<List<TranscriptItem>> data;

    public TranscribedListObserver(TranscriptionContentFragment fragment, LiveData<List<TranscriptItem>> data) {
        this.fragment = fragment;
        this.data = data;
    }

    @Override
    public void onChanged(List<TranscriptItem> value) {
        fragment.transcriptions = value;
        ArrayList<TranscriptionItem> list = new ArrayList<>();
        for (TranscriptItem t : value) {
            list.add(new TranscriptionItem(fragment.projectViewModel.current.recording.recordingId, t));
        }
        TranscriptionContentFragment.showItems(fragment, list, false);

        if (value.size() == fragment.projectViewModel.current.info.numSents)
            data.removeObserver(this);
    }
}
