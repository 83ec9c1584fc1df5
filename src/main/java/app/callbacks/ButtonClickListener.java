/*
 * Routes clicks to one of several actions picked by an integer kind fixed at construction. Kinds 0
 * to 4 cast the generic target to a fragment or dialog. The adapter-based constructor adds 5 to
 * its variant, so kinds 5, 6 and the default branch act on a row of the project list through the
 * adapter's ProjectItemHandler. Kind 4 reads the transcription view model's recognition state to
 * start, pause or resume recognition, then updates the record button icon to match. Row kinds do
 * nothing when the adapter has no item listener.
 */
package app.callbacks;

import ai.brivovia.mobula.R;
import ai.brivovia.mobula.model.database.project.Source;
import ai.brivovia.mobula.ui.MainActivity;
import ai.brivovia.mobula.ui.destination.ExportFragment;
import ai.brivovia.mobula.ui.destination.ProjectItemHandler;
import ai.brivovia.mobula.ui.destination.TranscriptionDirections;
import ai.brivovia.mobula.ui.destination.TranscriptionLandingFragment;
import ai.brivovia.mobula.ui.destination.base.ToolbarDestinationFragment;
import ai.brivovia.offline.asr.OfflineAsr;
import app.transcription.TranscriptionRecordFragment;
import asr.AudioSource;
import app.recording.Recording;
import asr.MicAudioSource;
import navigation.NavigationHelper;
import recognition.AudioSourceException;
import logging.Logger;
import session.AsrSession;
import viewmodel.ProjectViewModel;
import viewmodel.TranscriptionViewModel;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import java.util.Objects;

public final class ButtonClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick; the target constructor passes 0 to 4 as given, the row
     * constructor always yields 5 or more.
     */
    public final int kind;
    /**
     * Cast in onClick to the type the kind expects: ExportFragment for 0, PreviewPageFragment for
     * 1, AlertDialog for 2, ToolbarDestinationFragment for 3, TranscriptionRecordFragment for 4;
     * null for row listeners.
     */
    public final Object target;
    /**
     * Set only by the row constructor; the row branches read it without a null check.
     */
    public final TranscriptionLandingFragment.ProjectAdapter adapter;
    /**
     * Row whose adapter position is read at click time, so the action follows the row's current
     * place in the list.
     */
    public final TranscriptionLandingFragment.ProjectAdapter.ProjectViewHolder holder;

    /**
     * Used for kinds 0 to 4; adapter and holder stay null, and the row branches dereference
     * adapter.
     */
    public ButtonClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
        this.adapter = null;
        this.holder = null;
    }

    public ButtonClickListener(TranscriptionLandingFragment.ProjectAdapter adapter,
            TranscriptionLandingFragment.ProjectAdapter.ProjectViewHolder holder, int variant) {
        // 0 opens the item, 1 asks to delete it, any other value asks to rename it
        this.kind = 5 + variant;
        this.target = null;
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                final ExportFragment fragment = (ExportFragment) target;
                // Only GONE counts as hidden, so a VISIBLE or INVISIBLE panel gets hidden on
                // click.
                if (fragment.binding.optionsPanel.getVisibility() == View.GONE) {
                    fragment.showOptions();
                } else {
                    fragment.hideOptions();
                }
                break;
            }

            case 1: {
                final ExportFragment.PreviewPageFragment.PreviewPageListener listener =
                    ((ExportFragment.PreviewPageFragment)target).listener;
                // A preview page with no listener ignores the click; otherwise the listener must
                // be a SheetListener, whose fragment hides its options.
                if (listener != null) {
                    final ExportFragment fragment =
                        ((ExportFragment.SheetListener) listener).fragment;
                    fragment.hideOptions();
                }
                break;
            }

            // Closes the dialog passed as target.
            case 2: {
                ((androidx.appcompat.app.AlertDialog)target).dismiss();
                break;
            }

            // Going through the activity's back dispatcher runs any registered back callbacks, the
            // same as a system back press.
            case 3: {
                ((ToolbarDestinationFragment)target)
                    .requireActivity()
                    .getOnBackPressedDispatcher()
                    .onBackPressed();
                break;
            }

            case 4: {
                final TranscriptionRecordFragment fragment =
                    (TranscriptionRecordFragment)target;
                final TranscriptionViewModel.StateChange change =
                    fragment.transcriptionViewModel.state.getValue();
                // Throws NullPointerException if the state LiveData holds no value yet.
                Objects.requireNonNull(change);
                final TranscriptionViewModel.RecognitionState state =
                    change.state;
                // Dispatch on the position of the state in RecognitionState
                switch (state.ordinal()) {
                    // Ordinal 0 starts recording, 2 pauses, 3 resumes; any other ordinal,
                    // including 1, logs and returns without touching the icon.
                    case 0: {
                        final TranscriptionViewModel viewModel = fragment.transcriptionViewModel;
                        final String audioPath =
                            fragment.sessionViewModel
                                .current
                                .project
                                .wavPath;
                        final AsrSession session = viewModel.asrSession;
                        final AsrSession.Listener listener = viewModel.asrListener;
                        final OfflineAsr asr = session.engine;
                        // The engine's callback is replaced before resetStatus so status reports
                        // reach this session's listener.
                        asr.callback = session.new SessionCallback(listener);
                        asr.resetStatus();
                        startRecording: {
                            // Recording starts only when the engine status is 4; otherwise it only
                            // warns, yet the code after the labelled block still sets RECOGNIZING
                            // and disables the button.
                            if (asr.status != 4) {
                                Logger.warn("a", "Error status in startRecording: "
                                    + ai.brivovia.offline.asr.StatusNames.statusName(asr.status));
                            } else {
                                // Cleared before the new source is installed, so an end request
                                // from an earlier run does not carry over.
                                asr.endRequested = false;
                                try {
                                    // Swap in a fresh microphone source, releasing the previous one
                                    final AudioSource source = new MicAudioSource();
                                    // The previous stream is asked to stop before it is replaced,
                                    // so two microphone sources do not stay active at once.
                                    final AudioSource previous = (AudioSource) asr.stream;
                                    if (previous != null) {
                                        previous.requestStop();
                                    }
                                    // Links the new source both ways: its data goes to the
                                    // engine's data listener, and its drain is the engine itself.
                                    source.listener = asr.dataListener;
                                    asr.stream = source;
                                    source.drain = asr;
                                } catch (AudioSourceException e) {
                                    // The failure goes to the engine's error path, and the break
                                    // leaves the labelled block, skipping startSource.
                                    asr.notifyError(e, false);
                                    break startRecording;
                                }
                                // Starts capture with the current project's WAV path and -1.
                                asr.startSource(audioPath, -1);
                            }
                        }
                        // The record button is disabled after a start; control then falls through
                        // to set the pause icon below.
                        viewModel.setState(TranscriptionViewModel.RecognitionState.RECOGNIZING, null);
                        fragment
                            .binding
                            .recordButton
                            .setEnabled(false);
                        break;
                    }
                    case 2: {
                        // Returns early so the microphone icon set here is not overwritten by the
                        // pause icon after the switch.
                        fragment.transcriptionViewModel.pauseRecognition();
                        fragment
                            .binding
                            .recordButton
                            .setIconResource(R.drawable.ic_baseline_mic_24);
                        return;
                    }
                    case 3: {
                        fragment.transcriptionViewModel.resumeRecognition();
                        break;
                    } default : {
                        // Unexpected states leave the button icon unchanged.
                        Logger.warn(TranscriptionRecordFragment
                            .TAG, "Illegal asr state in button click: "
                            + state);
                        return;
                    }
                }
                // Reached only from the start (0) and resume (3) cases.
                fragment
                    .binding
                    .recordButton
                    .setIconResource(R.drawable.ic_baseline_pause_24);
                break;
            }
            case 5: {
                if (this.adapter.itemListener != null) {
                    // Position at click time, which can differ from the position when the row was
                    // bound.
                    int position = this.holder.getAdapterPosition();
                    ProjectItemHandler handler = (ProjectItemHandler) this.adapter.itemListener;
                    TranscriptionLandingFragment.ItemStateList.ItemState state = handler.adapter.itemStates.getState(position);
                    // A row already opened is collapsed and rebound through notifyItemChanged
                    // instead of navigating.
                    if (state.opened) {
                        state.opened = false;
                        handler.adapter.notifyItemChanged(position);
                    } else {
                        ProjectViewModel viewModel = handler.state;
                        // Indexes the fragment's projects list by adapter position, so the list
                        // and the adapter must share the same order.
                        Recording recording = handler.fragment.projects.get(position);
                        ProjectViewModel.Selection selection = new ProjectViewModel.Selection(recording);
                        selection.active = true;
                        // The selection is stored as active with OPEN before open() runs, and
                        // navigation reads the recording back from it.
                        selection.operation = ProjectViewModel.Operation.OPEN;
                        viewModel.selection = selection;
                        viewModel.open(recording);
                        navigation.NavigationController navController = NavigationHelper.findNavController(handler.fragment);
                        Recording selected = handler.state.selection.recording;
                        Source source = selected.source;
                        String id = String.valueOf(selected.recordingId);
                        // Navigates with false, the recording's source and its id as a string,
                        // whereas the landing screen's new-recording path passes true and a null
                        // id.
                        navController.navigate(TranscriptionDirections.actionStartTranscription(false, source, id));
                    }
                }
                return;
            }
            case 6: {
                if (this.adapter.itemListener != null) {
                    int position = this.holder.getAdapterPosition();
                    ProjectItemHandler handler = (ProjectItemHandler) this.adapter.itemListener;
                    // The position is captured when the dialog is built and handed to
                    // DeleteItemListener with the adapter and view model.
                    AlertDialog.Builder builder = new AlertDialog.Builder(handler.fragment.requireContext());
                    builder.setTitle(R.string.landing_transcription_delete_confirm_title);
                    builder.setMessage(R.string.landing_transcription_delete_confirm_msg);
                    builder.setIcon(R.drawable.ic_baseline_warning_24);
                    TranscriptionLandingFragment.ProjectAdapter itemAdapter = handler.adapter;
                    ProjectViewModel viewModel = handler.state;
                    builder.setPositiveButton(R.string.ok, new DeleteItemListener(handler, itemAdapter, position, viewModel));
                    // Cancel uses the shared DELETE_CANCEL listener, and dismissal a no-op
                    // listener.
                    builder.setNegativeButton(R.string.cancel, DialogDismissListener.DELETE_CANCEL);
                    builder.setOnDismissListener(NoOpDismissListener.INSTANCE);
                    builder.create().show();
                }
                return;
            }
            default: {
                if (this.adapter.itemListener != null) {
                    int position = this.holder.getAdapterPosition();
                    ProjectItemHandler handler = (ProjectItemHandler) this.adapter.itemListener;
                    Recording recording = handler.fragment.projects.get(position);
                    AlertDialog.Builder builder = new AlertDialog.Builder(handler.fragment.requireContext());
                    builder.setTitle(R.string.landing_transcription_rename);
                    // The editor is prefilled with the current title and fully selected, so typing
                    // replaces the old name.
                    EditText text = new EditText(handler.fragment.requireActivity());
                    text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    text.setText(recording.title);
                    // The soft keyboard shows its "done" action.
                    text.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    text.setSingleLine();
                    text.selectAll();
                    text.setOnFocusChangeListener(new KeyboardFocusListener(handler));
                    builder.setView(text);
                    ProjectViewModel viewModel = handler.state;
                    // OK passes the editor, the recording and the view model to
                    // RenameItemListener, which reads the new name when the button is pressed.
                    builder.setPositiveButton(R.string.ok, new RenameItemListener(text, recording, viewModel));
                    builder.setNegativeButton(R.string.cancel, DialogDismissListener.RENAME_CANCEL);
                    TranscriptionLandingFragment.ProjectAdapter itemAdapter = handler.adapter;
                    builder.setOnDismissListener(new LandingDismissListener(handler, itemAdapter, position));
                    ((MainActivity) handler.fragment.requireActivity()).setNavigationVisible(false);
                    builder.create().show();
                    // Focus is requested after show so the focus listener runs while the dialog is
                    // on screen.
                    text.requestFocus();
                }
                return;
            }
        }
    }
}
