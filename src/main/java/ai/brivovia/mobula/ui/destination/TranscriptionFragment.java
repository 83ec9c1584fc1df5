/*
 * Hosts the transcription screen: it inflates header, content, edit-controller and footer
 * containers with a progress bar and toolbar, and hides the bottom navigation. Login results reach
 * it two ways, through the navigation back stack entry's saved state and through the user state of
 * the activity-scoped auth view model, and each is handed to a TranscriptionObserver. showContent
 * must run while the view exists; it watches the session state and places the transcript content
 * fragment. enqueueTranscription only logs an analytics event describing the source.
 */
package ai.brivovia.mobula.ui.destination;

import ai.brivovia.mobula.R;
import ai.brivovia.mobula.model.database.project.Source;
import ai.brivovia.mobula.ui.destination.base.ToolbarDestinationFragment;
import ai.brivovia.mobula.ui.utils.TextProgressbar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;

import analytics.AnalyticsEvent;

import app.callbacks.ExportCallbackAdapter;
import app.callbacks.TranscriptionObserver;
import app.transcription.TranscriptionContentFragment;

import databinding.TranscriptionBinding;

import com.google.gson.annotations.SerializedName;

import androidx.navigation.NavBackStackEntry;

import viewbinding.ViewBindings;

import viewmodel.AuthViewModel;
import viewmodel.ProjectViewModel;
import viewmodel.TranscriptViewModel;

public class TranscriptionFragment extends ToolbarDestinationFragment {

    public static final int DEFAULT_INDEX = 0;
    public TranscriptionBinding binding;
    public boolean loginHandled = false;

    /**
     * Payload of the analytics event; the SerializedName values are the keys Gson writes, and
     * fileType stays null unless the source is a local file.
     */
    public static final class TranscriptionRequest {
        @SerializedName("source")
        public Source source;

        @SerializedName("file_type")
        public String fileType;

        public TranscriptionRequest(Source source) {
            this.source = source;
        }
    }


    /**
     * bottomNavVisibility is inherited state; this screen sets it to GONE, while the landing
     * screen sets VISIBLE.
     */
    public TranscriptionFragment() {
        this.bottomNavVisibility = View.GONE;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate against the back stack entry rather than the view, so the
        // observer survives view recreation; any value stored under LOGIN_SUCCESSFUL in this
        // entry's SavedStateHandle is delivered to it.
        NavBackStackEntry entry = NavHostFragment.findNavController(this).getCurrentBackStackEntry();
        SavedStateHandle handle = entry.getSavedStateHandle();
        handle.getLiveData("LOGIN_SUCCESSFUL").observe(entry, new TranscriptionObserver(this, 1));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.destination_transcription, container, false);
        // id always names the view about to be checked, so when one lookup fails the exception
        // names that view; a missing footer, for example, leaves id at
        // destination_transcription_footer.
        int id = R.id.destination_transcription_content;
        FragmentContainerView content = (FragmentContainerView) ViewBindings.findChildViewById(view,
                R.id.destination_transcription_content);
        if (content != null) {
            id = R.id.destination_transcription_edit_controller;
            FragmentContainerView editController = (FragmentContainerView) ViewBindings.findChildViewById(view,
                    R.id.destination_transcription_edit_controller);
            if (editController != null) {
                id = R.id.destination_transcription_footer;
                FragmentContainerView footer = (FragmentContainerView) ViewBindings.findChildViewById(view,
                        R.id.destination_transcription_footer);
                if (footer != null) {
                    id = R.id.destination_transcription_header;
                    FragmentContainerView header = (FragmentContainerView) ViewBindings.findChildViewById(view,
                            R.id.destination_transcription_header);
                    if (header != null) {
                        id = R.id.pb_destination_transcription;
                        TextProgressbar progressbar = (TextProgressbar) ViewBindings.findChildViewById(view,
                                R.id.pb_destination_transcription);
                        if (progressbar != null) {
                            id = R.id.toolbar;
                            Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(view, R.id.toolbar);
                            if (toolbar != null) {
                                id = R.id.toolbar_title;
                                TextView title = (TextView) ViewBindings.findChildViewById(view, R.id.toolbar_title);
                                if (title != null) {
                                    // The layout root must be a RelativeLayout or this cast
                                    // throws.
                                    RelativeLayout root = (RelativeLayout) view;
                                    this.binding = new TranscriptionBinding(root, content, editController, footer,
                                            header, progressbar, toolbar, title);
                                    return root;
                                }
                            }
                        }
                    }
                }
            }
        }
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(id));
        throw new NullPointerException(message);
    }

    /**
     * Observes the session state for the view's lifetime, then places a new TranscriptionContentFragment
     * into the content container.
     */
    public final void showContent(ProjectViewModel state) {
        // Scoped to this fragment, so each call returns the same TranscriptViewModel instance
        // while the fragment lives.
        TranscriptViewModel transcriptionState = new ViewModelProvider(this).get(TranscriptViewModel.class);
        // Bound to the view lifecycle, so the observer is removed when the view is destroyed;
        // getViewLifecycleOwner throws if called without a view.
        state.session.state.observe(getViewLifecycleOwner(), new ExportCallbackAdapter(this, transcriptionState, state));

        // show transcription view
        FragmentManager manager = getChildFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction();
        TranscriptionContentFragment fragment = new TranscriptionContentFragment();
        // replace removes whatever fragment the container held, so repeated calls leave one
        // content fragment; commit runs asynchronously and throws if state has already been saved.
        transaction.replace(R.id.destination_transcription_content, fragment);
        transaction.commit();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public final void enqueueTranscription(Source source, String fileType) {
        final TranscriptionRequest request = new TranscriptionRequest(source);
        if(source == Source.LOCAL_FILE) request.fileType = fileType;
        // requireActivity throws when the fragment is detached.
        new AnalyticsEvent<>("user_transcription", request).log(requireActivity().getApplication());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The auth view model is activity-scoped, so this shares the user state with the other
        // fragments of the activity.
        new ViewModelProvider(this.requireActivity()).get(AuthViewModel.class).getUser().observe(this.getViewLifecycleOwner(), new TranscriptionObserver(this, 0));
    }
}
