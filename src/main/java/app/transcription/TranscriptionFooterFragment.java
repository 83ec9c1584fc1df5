/*
 * Shows the editor footer with only its play button, plays the imported file through its own
 * MediaPlayer and holds a partial wake lock for as long as the view exists. It gets the
 * TranscriptionViewModel from the parent fragment's scope, as the header does, so both see one
 * shared state. The audio path observer and the transcription state observer each receive the wake
 * lock. Both the player and the lock are released in onDestroyView.
 */
package app.transcription;

import ai.brivovia.mobula.R;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import app.callbacks.DispatchingCallback;
import app.callbacks.SharedCallback;

import com.google.android.material.button.MaterialButton;

import viewmodel.ProjectViewModel;
import viewmodel.SessionViewModelFactory;
import viewmodel.TranscriptionViewModel;

/**
 * Footer while an imported file is transcribed: starts the recognition of the imported copy,
 * keeps the device awake until the run ends, and plays the file.
 */
public class TranscriptionFooterFragment extends TranscriptionBaseFragment {
    public static final String TAG = TranscriptionFooterFragment.class.getSimpleName();

    public TranscriptionViewModel transcriptionViewModel;
    public ProjectViewModel projectViewModel;
    public MediaPlayer mediaPlayer;
    public boolean prepared;
    public boolean playing;
    public MaterialButton playButton;
    public PowerManager.WakeLock wakeLock;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_transcription_footer_editor, container, false);
        playButton = root.findViewById(R.id.btn_transcription_footer_editor_play);
        // The shared editor layout's previous and next buttons are hidden because this footer only
        // plays.
        root.findViewById(R.id.btn_transcription_footer_editor_previous).setVisibility(View.GONE);
        root.findViewById(R.id.btn_transcription_footer_editor_next).setVisibility(View.GONE);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        projectViewModel = new ViewModelProvider(requireActivity()).get(ProjectViewModel.class);
        // Scoped to the parent fragment, so any sibling under the same parent, such as the header,
        // gets the same instance.
        transcriptionViewModel = new ViewModelProvider(getParentFragment(),
                new SessionViewModelFactory(requireActivity().getApplication(), projectViewModel))
                .get(TranscriptionViewModel.class);
        mediaPlayer = new MediaPlayer();
        // The button starts disabled so start cannot be called before the player is prepared.
        setControlsEnabled(false);
        playButton.setOnClickListener(v -> {
            if (playing) {
                mediaPlayer.pause();
                playButton.setIconResource(R.drawable.ic_baseline_play_arrow_24);
            } else {
                mediaPlayer.start();
                playButton.setIconResource(R.drawable.ic_baseline_pause_24);
            }
            // playing flips after the call, so it names the state the tap just put the player in.
            playing = !playing;
        });
        PowerManager powerManager = (PowerManager) requireContext().getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "mobula:transcription");
        // The timeout of 3600000 ms caps the hold at one hour.
        wakeLock.acquire(3600000L);
        projectViewModel.audio.path.observe(getViewLifecycleOwner(), new SharedCallback(this, wakeLock, 7));
        // Both observers are bound to the view lifecycle and receive the same wake lock.
        transcriptionViewModel.state.observe(getViewLifecycleOwner(), new DispatchingCallback(wakeLock, 3));
    }

    public final void setControlsEnabled(boolean enabled) {
        playButton.setEnabled(enabled);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mediaPlayer.release();
        // The lock may already have lapsed after its one-hour timeout, and releasing an unheld
        // lock throws, hence the isHeld check.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
