/*
 * Hosts the editing toolbar with finish, undo and redo buttons and ties them to the
 * TranscriptViewModel obtained from the parent fragment. The buttons get
 * EditControllerClickListener instances and start disabled; the listener then turns them on and
 * off as the history cursor moves. A back-press callback is active only while the view model
 * reports editing. It either blocks leaving with a snackbar while unsaved edits remain, or ends
 * editing. Ending editing disables both buttons and posts an EditEvent of kind 3 for other
 * observers.
 */
package app.transcription;

import ai.brivovia.mobula.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;

import databinding.EditControllerBinding;
import app.callbacks.DispatchingCallback;
import viewbinding.ViewBindings;
import viewmodel.TranscriptViewModel;

/**
 * Transcription editor to handle text editing capabilities.
 */
public class EditControllerFragment extends Fragment {

    public static final int DEFAULT_MODE = 0;

    public EditControllerBinding binding;
    public TranscriptViewModel editViewModel;

    /**
     * Starts enabled, but onViewCreated ties it to the editing LiveData and onDetach turns it off,
     * so back presses reach this handler only while editing is on.
     */
    public final OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {

        @Override
        public void handleOnBackPressed() {
            // A null list of unsaved edits is treated like an empty one, and editing is allowed to
            // finish.
            if (editViewModel.getUnsavedEdits() != null && editViewModel.getUnsavedEdits().size() != 0) {
                Snackbar.make(requireActivity().findViewById(R.id.transcription_content_top_toast),
                        getString(R.string.transcription_wait_editing), Snackbar.LENGTH_SHORT).show();
                return;
            }
            finishEditing();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering with this fragment as lifecycle owner removes the callback when the fragment
        // is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, backCallback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transcription_edit_controller, container, false);
        // missingId always holds the id about to be looked up, so the exception names the first of
        // finish, redo and undo that the layout lacks.
        int missingId = R.id.btn_transcription_header_editing_finish;
        MaterialButton finishButton = (MaterialButton) ViewBindings.findChildViewById(view,
                R.id.btn_transcription_header_editing_finish);
        if (finishButton != null) {
            missingId = R.id.btn_transcription_header_editing_redo;
            MaterialButton redoButton = (MaterialButton) ViewBindings.findChildViewById(view,
                    R.id.btn_transcription_header_editing_redo);
            if (redoButton != null) {
                missingId = R.id.btn_transcription_header_editing_undo;
                MaterialButton undoButton = (MaterialButton) ViewBindings.findChildViewById(view,
                        R.id.btn_transcription_header_editing_undo);
                if (undoButton != null) {
                    binding = new EditControllerBinding((RelativeLayout) view, finishButton, redoButton, undoButton, 0);
                    return binding.getRoot();
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        backCallback.setEnabled(false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Scoped to the parent fragment, so fragments under the same parent, such as the
        // transcript list, get this same instance and its edit history.
        editViewModel = new ViewModelProvider(getParentFragment()).get(TranscriptViewModel.class);

        editViewModel.editing.observe(getViewLifecycleOwner(),
                editing -> backCallback.setEnabled(editing));

        editViewModel.editEvents.observe(getViewLifecycleOwner(), new DispatchingCallback(this, 5));

        binding.finishButton.setOnClickListener(new EditControllerClickListener(this, 0));
        // No edit has been done or undone yet, so both history buttons start off.
        binding.redoButton.setEnabled(false);
        binding.undoButton.setEnabled(false);

        // Modes 1 and 2 select redo and undo in the listener.
        binding.redoButton.setOnClickListener(new EditControllerClickListener(this, 1));
        binding.undoButton.setOnClickListener(new EditControllerClickListener(this, 2));
    }

    public final void finishEditing() {
        binding.undoButton.setEnabled(false);
        binding.redoButton.setEnabled(false);
        // Kind 3 is posted only from here, once both history buttons are off.
        editViewModel.editEvents.setValue(new TranscriptViewModel.EditEvent<>(3));
    }
}
