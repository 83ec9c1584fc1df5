/*
 * Applies a title typed in a dialog to a recording. The Recording object gets the new title at
 * once, and a title record keyed by recordingId is saved on the database executor.
 */
package app.callbacks;

import ai.brivovia.mobula.model.database.MobulaDatabase;

import android.content.DialogInterface;
import android.widget.EditText;

import app.content.SaveTask;
import app.recording.Recording;
import app.recording.RecordingDao;
import app.recording.RecordingRepository;
import viewmodel.ProjectViewModel;

import java.util.Objects;

public final class RenameItemListener
implements DialogInterface.OnClickListener {
    public final EditText editText;
    public final Recording recording;
    public final ProjectViewModel viewModel;

    public RenameItemListener(EditText editText, Recording recording, ProjectViewModel viewModel) {
        this.editText = editText;
        this.recording = recording;
        this.viewModel = viewModel;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        String text = editText.getText().toString();
        // a title made only of blanks (spaces, tabs, newlines) is ignored
        if (text.replaceAll("^\\s+|\\s+$", "").equals("")) {
            return;
        }
        // ui:
        recording.title = text;
        int recordingId = recording.recordingId;
        Objects.requireNonNull(viewModel);
        // save database:
        RecordingDao.RecordingTitle recordingTitle = new RecordingDao.RecordingTitle(recordingId, text);
        RecordingRepository repository = viewModel.repository;
        Objects.requireNonNull(repository);
        // The in-memory title is already set, so the UI can show it before this background save
        // finishes.
        MobulaDatabase.executor.execute(new SaveTask(repository, recordingTitle, 2));
    }
}
