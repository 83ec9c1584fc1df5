/*
 * Footer fragment holding the record button and the wave view. When its view is created it asks
 * for microphone permission, first showing an indefinite rationale snackbar when the platform
 * calls for one. The button stays disabled until a TranscriptionRecordObserver of kind 0 sees SDK
 * init succeed, wires the view models and the click listener, and subscribes to recognition state.
 * From then on, state changes toggle the button and the wave animation.
 */
package app.transcription;

import ai.brivovia.mobula.R;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import app.callbacks.PermissionClickListener;
import app.databinding.TranscriptionFooterBinding;
import androidx.activity.result.contract.ActivityResultContracts;
import viewmodel.ProjectViewModel;
import viewmodel.SdkInitViewModel;
import viewmodel.TranscriptionViewModel;

import com.google.android.material.snackbar.Snackbar;

/**
 * transcription footer with a record button and a wave animation
 */
public class TranscriptionRecordFragment extends TranscriptionBaseFragment {
    public static final String TAG = TranscriptionRecordFragment.class.getSimpleName();

    /**
     * Valid only between onCreateView and onDestroyView; it is nulled when the view is destroyed,
     * so code running after that must not touch it.
     */
    public TranscriptionFooterBinding binding;

    /**
     * Both view models stay null until TranscriptionRecordObserver handles a successful init.
     */
    public TranscriptionViewModel transcriptionViewModel;
    public ProjectViewModel sessionViewModel;


    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_transcription_footer_asr_recording, container, false);
        binding = TranscriptionFooterBinding.bind(root);

        //permissions
        ActivityResultLauncher<String> requestPermissionLauncher =
                registerForActivityResult(new ActivityResultContracts.RequestPermission(), new TranscriptionRecordObserver(this, 1));
        // When a rationale is due, the request runs only after the user taps the snackbar action
        // through a PermissionClickListener of kind 1. Otherwise the system prompt is launched
        // right away.
        if (shouldShowRequestPermissionRationale("android.permission.RECORD_AUDIO")) {
            Snackbar snackbar = Snackbar.make(requireActivity().findViewById(android.R.id.content),
                    getString(R.string.transcription_need_record_permission), Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(R.string.transcription_request_permission,
                    new PermissionClickListener(requestPermissionLauncher, 1));
            snackbar.show();
        } else {
            requestPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO);
        }

        return root;
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Disabled here and enabled only by the recognition state observer, once a state with
        // ordinal 0, 2, 3 or 4 arrives.
        binding.recordButton.setEnabled(false);

        ViewModelProvider vmp = new ViewModelProvider(requireActivity());
        //listen initialize change
        vmp.get(SdkInitViewModel.class).initState.observe(getViewLifecycleOwner(), new TranscriptionRecordObserver(this, 0));
    }


    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    /**
     * Hides the view before stopping it, and calls stopAnimation only when it is running. Both the
     * state observer and this fragment call it.
     */
    public final void hideWave() {
        binding.waveView.setVisibility(View.GONE);
        if (binding.waveView.isAnimating()) {
            binding.waveView.stopAnimation();
        }
    }
}
