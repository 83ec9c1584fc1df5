/*
 * Base fragment that keeps a coarse int state for a transcription and uses it to decide what the
 * system back action does. When the activity's SdkInitViewModel reports its init state, a
 * TranscriptionStateObserver of kind 0 assigns viewModel and then keeps state in step with
 * recognition. Back then either leaves, shows a wait snackbar, or asks whether to save or drop the
 * transcript. The dialog's save and drop buttons set an exit choice on the view model, and
 * finishTranscription turns the back callback off and re-sends back so default navigation runs.
 */
package app.transcription;

import ai.brivovia.mobula.R;

import android.os.Bundle;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import viewmodel.SdkInitViewModel;
import viewmodel.TranscriptionViewModel;

import com.google.android.material.snackbar.Snackbar;

/**
 * basic fragment to handle transcription state
 */
public abstract class TranscriptionBaseFragment extends Fragment {
    /**
     * Null until TranscriptionStateObserver handles a successful init. STATE_TRANSCRIBING, the
     * only state that opens the exit dialog, is set by an observer that is registered after this
     * field is assigned.
     */
    public TranscriptionViewModel viewModel;
    public int state = TranscriptionBaseFragment.STATE_INIT;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with this fragment as lifecycle owner, so the callback is active only while
        // the fragment is started and is dropped when it is destroyed. onCreate is final, so
        // subclasses cannot skip this step.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, backCallback);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        SdkInitViewModel sdkInitViewModel = new ViewModelProvider(requireActivity()).get(SdkInitViewModel.class);
        sdkInitViewModel.initState.observe(getViewLifecycleOwner(), new TranscriptionStateObserver(this, 0));
    }

    public final void finishTranscription() {
        // The callback must be disabled first; otherwise onBackPressed would dispatch straight
        // back into handleOnBackPressed instead of the default back handling.
        backCallback.setEnabled(false);
        requireActivity().getOnBackPressedDispatcher().onBackPressed();
    }

    public final OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
        @Override
        public final void handleOnBackPressed() {
            switch (state) {
                case STATE_INIT:
                case STATE_FAILED:
                    finishTranscription();
                    break;
                // While recognition is starting or stopping, back only shows a short hint and the
                // screen stays put.
                case STATE_RECOGNIZING:
                    Snackbar.make(requireActivity().findViewById(android.R.id.content),
                            getString(R.string.transcription_wait_loading), Snackbar.LENGTH_SHORT).show();
                    break;
                case STATE_STOPPING:
                    Snackbar.make(requireActivity().findViewById(android.R.id.content),
                            getString(R.string.transcription_wait_stopping), Snackbar.LENGTH_SHORT).show();
                    break;
                case STATE_TRANSCRIBING:
                    AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                    builder.setTitle(R.string.transcription_exit_dialog_title);
                    builder.setMessage(R.string.transcription_exit_dialog_msg);
                    builder.setIcon(R.drawable.ic_baseline_warning_24);
                    builder.setPositiveButton(R.string.save, new ExitDialogClickListener(TranscriptionBaseFragment.this, 0));
                    builder.setNegativeButton(R.string.drop, new ExitDialogClickListener(TranscriptionBaseFragment.this, 1));
                    // Cancel only closes the dialog and leaves state and the exit choice
                    // unchanged.
                    builder.setNeutralButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    break;
            }
        }
    };

    /**
     * Plain int states compared in handleOnBackPressed. Any value not listed there makes back do
     * nothing.
     */
    public static final int STATE_INIT = 1, STATE_RECOGNIZING = 2, STATE_TRANSCRIBING = 3, // for user action
            STATE_STOPPING = 4, // stopping record, show snack bar
            STATE_FAILED = 5; // recognize failed, leave on back
}
