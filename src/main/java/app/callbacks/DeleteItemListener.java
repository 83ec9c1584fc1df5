/*
 * Deletes one project row when a dialog button is clicked. It removes the row's state from the
 * adapter and tells the adapter, then queues a background delete of the matching recording and
 * drops that recording from the fragment's list. The adapter's state list and the fragment's
 * projects list are both read at the same itemIndex, so the two lists must stay in step.
 */
package app.callbacks;

import ai.brivovia.mobula.model.database.MobulaDatabase;
import ai.brivovia.mobula.ui.destination.ProjectItemHandler;
import ai.brivovia.mobula.ui.destination.TranscriptionLandingFragment;

import android.content.DialogInterface;

import app.recording.Recording;
import app.recording.RecordingRepository;
import app.recording.RecordingTask;
import viewmodel.ProjectViewModel;

import java.util.Objects;

public final class DeleteItemListener
implements DialogInterface.OnClickListener {
    public final ProjectItemHandler projectItemHandler;
    public final TranscriptionLandingFragment.ProjectAdapter projectAdapter;
    public final int itemIndex;
    public final ProjectViewModel viewModel;

    public DeleteItemListener(ProjectItemHandler projectItemHandler, TranscriptionLandingFragment.ProjectAdapter projectAdapter, int itemIndex, ProjectViewModel viewModel) {
        this.projectItemHandler = projectItemHandler;
        this.projectAdapter = projectAdapter;
        this.itemIndex = itemIndex;
        this.viewModel = viewModel;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Objects.requireNonNull(projectItemHandler);
        // remove the item state and notify the adapter:
        TranscriptionLandingFragment.ItemStateList.ItemState itemState = (TranscriptionLandingFragment.ItemStateList.ItemState)
        projectAdapter.itemStates.items.remove(itemIndex);
        projectAdapter.notifyItemRemoved(itemIndex);
        // The recording is read before the removal at the end of the method. Removing it first
        // would shift the list, so itemIndex would pick the next recording.
        Recording recording =
        projectItemHandler.fragment.projects.get(itemIndex);
        // delete from the database in the background:
        RecordingRepository repository = viewModel.repository;
        Objects.requireNonNull(repository);
        // The delete runs on the shared database executor, so the dialog click does not wait on
        // the write.
        MobulaDatabase.executor.execute(new RecordingTask(repository, recording, 0));
        // actual list:
        projectItemHandler.fragment.projects.remove(itemIndex);
    }
}
