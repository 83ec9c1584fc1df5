package app.transcription;

import ai.brivovia.mobula.R;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.button.MaterialButton;

import databinding.EditControllerBinding;
import viewbinding.ViewBindings;
import viewmodel.ProjectViewModel;
import viewmodel.TranscriptViewModel;

/**
 * A fragment to hold the audio player.
 */
public class TranscriptionPlayerFragment extends Fragment {
    /**
     * The log tag that other transcription classes share.
     */
    public static final String TAG = TranscriptionPlayerFragment.class.getSimpleName();

    public EditControllerBinding binding;

    public MediaPlayer player;
    public boolean playing;

    /**
     * The Handler is created on the thread that constructs the fragment, so progressUpdater runs
     * there.
     */
    public final Handler handler = new Handler();
    /**
     * The runnable reposts itself after every tick, so it runs every 100ms until removeCallbacks
     * is called with it.
     */
    public final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // Check MediaPlayer progress every 100ms
            viewModel.playbackPosition.setValue(player.getCurrentPosition());
            // Schedule the next update after 100ms
            handler.postDelayed(this, 100);
        }
    };

    /**
     * This is assigned in onViewCreated, so progressUpdater must not be posted before then.
     */
    public TranscriptViewModel viewModel;

    /**
     * Binds the three footer buttons by hand and throws if the layout lacks any of them.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transcription_footer_editor, container, false);
        // Remember which view is being looked up so a missing one can be reported.
        int id = R.id.btn_transcription_footer_editor_next;
        MaterialButton nextButton = (MaterialButton) ViewBindings.findChildViewById(view,
                R.id.btn_transcription_footer_editor_next);
        if (nextButton != null) {
            // id always names the button being looked up, so the message reports the first one
            // missing.
            id = R.id.btn_transcription_footer_editor_play;
            MaterialButton playButton = (MaterialButton) ViewBindings.findChildViewById(view,
                    R.id.btn_transcription_footer_editor_play);
            if (playButton != null) {
                id = R.id.btn_transcription_footer_editor_previous;
                MaterialButton previousButton = (MaterialButton) ViewBindings.findChildViewById(view,
                        R.id.btn_transcription_footer_editor_previous);
                if (previousButton != null) {
                    // Create and return a view for the fragment.
                    return (binding = new EditControllerBinding((RelativeLayout) view, nextButton, playButton, previousButton, 1)).getRoot();
                }
            }
        }
        // This point is reached only when one of the three buttons is missing from the layout.
        String resourceName = view.getResources().getResourceName(id);
        // Failing here keeps onViewCreated from calling methods on a missing button.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        // The super call comes before cleanup, matching the base-class convention for this callback.
        super.onDestroyView();
        // Stop the timer and release resources.
        handler.removeCallbacks(progressUpdater);
        // player is created only in onViewCreated, so it is still null if the view is torn down
        // before that.
        if ( player != null ) {
            player.release();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Monitor the view model for the audio path we need to play.
        ProjectViewModel projectViewModel = new ViewModelProvider(requireActivity()).get(ProjectViewModel.class);

        // Monitor the transcription view model for playback requests.
        viewModel = new ViewModelProvider(getParentFragment()).get(TranscriptViewModel.class);
        // Get a handle on the media player that will read audio.
        player = new MediaPlayer();

        // Keep the controls disabled until audio is loaded.
        binding.playButton.setEnabled(false);
        // Navigation stays disabled until the frame index observer first fires.
        binding.previousButton.setEnabled(false);
        binding.nextButton.setEnabled(false);

        // Load the audio path for playback.
        projectViewModel.audio.path.observe(getViewLifecycleOwner(), new TranscriptionPlayerObserver(this, 0));
        // Handle play button clicks.
        binding.playButton.setOnClickListener(new PlayerControlClickListener(this, 0));
        // Seek the player when a position is requested.
        viewModel.seekPosition.observe(getViewLifecycleOwner(), new TranscriptionPlayerObserver(this, 1));
        // Active navigation buttons only when possible
        viewModel.selectedIndex.observe(getViewLifecycleOwner(), new TranscriptionPlayerObserver(this, 2));
        // Handle previous and next button clicks.
        binding.previousButton.setOnClickListener(new PlayerControlClickListener(this, 1));
        binding.nextButton.setOnClickListener(new PlayerControlClickListener(this, 2));
    }
}
