/*
 * Serves TranscriptionRecordFragment both as a LiveData observer and as the permission result
 * callback, with kind selecting the behaviour. Kind 0 handles SDK init: on state 1 it gets the
 * activity-scoped ProjectViewModel and a TranscriptionViewModel scoped to the parent fragment. It
 * then subscribes a kind 2 instance to recognition state and attaches the record click listener.
 * Other kinds map recognition state to the button's enabled flag, its icon and the wave
 * visibility. onActivityResult ignores kind.
 */
package app.transcription;

import ai.brivovia.mobula.R;

import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.callbacks.ButtonClickListener;
import viewmodel.ProjectViewModel;
import viewmodel.SdkInitViewModel;
import viewmodel.SessionViewModelFactory;
import viewmodel.TranscriptionViewModel;

import com.google.android.material.snackbar.Snackbar;

public final class TranscriptionRecordObserver implements Observer<Object>, ActivityResultCallback<Boolean> {
    public final int kind;
    public final TranscriptionRecordFragment fragment;

    public TranscriptionRecordObserver(TranscriptionRecordFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object value) {
        switch (kind) {
            case 0: {
                SdkInitViewModel.StateEvent event = (SdkInitViewModel.StateEvent) value;
                // Any other init state does nothing here, so the record button stays disabled.
                if (event.state == 1) { // sdk initialized
                    //session view model
                    fragment.sessionViewModel = new ViewModelProvider(fragment.requireActivity()).get(ProjectViewModel.class);
                    // The parent fragment is the store owner, and TranscriptionStateObserver makes
                    // the same call, so fragments under one parent get the same
                    // TranscriptionViewModel instance.
                    fragment.transcriptionViewModel = new ViewModelProvider(fragment.getParentFragment(), new SessionViewModelFactory
                            (fragment.requireActivity().getApplication(), fragment.sessionViewModel)).get(TranscriptionViewModel.class);
                    //listen recognition change
                    fragment.transcriptionViewModel.state.observe(fragment.getViewLifecycleOwner(),
                            new TranscriptionRecordObserver(fragment, 2));
                    //record on/off
                    fragment.binding.recordButton.setOnClickListener(new ButtonClickListener(fragment, 4));
                }
                return;
            }
            default: {
                TranscriptionViewModel.StateChange stateChange = (TranscriptionViewModel.StateChange) value;
                // Works on ordinal, so the result depends on the enum's declaration order.
                // Ordinals 0 and 4 enable the button with the mic icon, 2 and 3 only enable it, 6
                // to 8 disable it, and other ordinals leave the button as it is.
                switch (stateChange.state.ordinal()) {
                    case 0:
                    case 4:
                        fragment.binding.recordButton.setEnabled(true);
                        fragment.binding.recordButton.setIconResource(R.drawable.ic_baseline_mic_24);
                        fragment.hideWave();
                        break;
                    case 2:
                        fragment.binding.recordButton.setEnabled(true);
                        break;
                    case 3:
                        fragment.binding.recordButton.setEnabled(true);
                        break;
                    case 6:
                    case 7:
                    case 8:
                        fragment.binding.recordButton.setEnabled(false);
                        break;
                }
                // Wave visibility is decided apart from the switch above. It is shown and started
                // only for RECOGNIZING, and every other state hides it.
                if (stateChange.state == TranscriptionViewModel.RecognitionState.RECOGNIZING) {
                    fragment.binding.waveView.setVisibility(View.VISIBLE);
                    if (!fragment.binding.waveView.isAnimating()) {
                        fragment.binding.waveView.startAnimation();
                    }
                } else {
                    fragment.hideWave();
                }
                return;
            }
        }
    }

    @Override
    public void onActivityResult(Boolean ok) {
        // A denial only shows a long snackbar; the record button is not changed here.
        if (!ok) {
            Snackbar.make(fragment.requireActivity().findViewById(android.R.id.content),
                    fragment.getString(R.string.transcription_need_record_permission), Snackbar.LENGTH_LONG).show();
        }
    }
}
