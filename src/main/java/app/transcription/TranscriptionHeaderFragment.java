/*
 * Shows the elapsed recording time and wires the pause and finish buttons to the
 * TranscriptionViewModel. That view model is shared with the footer through the parent fragment's
 * scope. Duration and state changes go to AsrStateObserver with kinds 0 and 1. The time label is
 * refreshed by a runnable on a main-looper handler that re-posts itself and stops once the view is
 * gone.
 */
package app.transcription;

import ai.brivovia.mobula.R;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.button.MaterialButton;

import util.TimeFormat;
import viewmodel.ProjectViewModel;
import viewmodel.SessionViewModelFactory;
import viewmodel.TranscriptionViewModel;

/**
 * Header of a running transcription: the time recorded so far, pause/resume and finish.
 */
public class TranscriptionHeaderFragment extends Fragment {
    public static final String TAG = TranscriptionHeaderFragment.class.getSimpleName();

    /**
     * Looks up the three header views once for each created view. It is replaced in each
     * onCreateView and cleared in onDestroyView.
     */
    public static final class Binding {
        public final TextView timeText;
        public final MaterialButton pauseButton;
        public final MaterialButton finishButton;

        public Binding(View root) {
            timeText = root.findViewById(R.id.tv_transcription_header_time);
            pauseButton = root.findViewById(R.id.btn_transcription_header_pause);
            finishButton = root.findViewById(R.id.btn_transcription_header_finish);
        }
    }

    public Binding binding;
    public TranscriptionViewModel viewModel;
    public Handler handler;

    // Shows the current time once a second while it is posted.
    public final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            // binding is null after onDestroyView, so a late run neither touches destroyed views
            // nor re-posts itself.
            if (binding == null) {
                return;
            }
            binding.timeText.setText(TimeFormat.formatTime(viewModel.duration.getValue(), false));
            // Removing before posting keeps at most one pending copy, even if the runnable was
            // posted twice.
            handler.removeCallbacks(this);
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_transcription_header, container, false);
        binding = new Binding(root);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The handler uses the main looper, so the runnable may update views.
        handler = new Handler(Looper.getMainLooper());
        ProjectViewModel projectViewModel = new ViewModelProvider(requireActivity()).get(ProjectViewModel.class);
        viewModel = new ViewModelProvider(getParentFragment(),
                new SessionViewModelFactory(requireActivity().getApplication(), projectViewModel))
                .get(TranscriptionViewModel.class);
        viewModel.duration.observe(getViewLifecycleOwner(), new AsrStateObserver(this, 0));
        viewModel.state.observe(getViewLifecycleOwner(), new AsrStateObserver(this, 1));
        binding.finishButton.setOnClickListener(new AsrButtonClickListener(viewModel, 0));
        // Finish uses kind 0 and pause uses kind 1 of the same listener class.
        binding.pauseButton.setOnClickListener(new AsrButtonClickListener(viewModel, 1));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the next tick, and nulling binding lets the destroyed views go.
        handler.removeCallbacks(updateRunnable);
        binding = null;
    }
}
