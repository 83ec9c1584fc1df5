/*
 * Drives a TranscriptionFragment from four LiveData sources, with the constructor's caseIndex
 * choosing which one: the user profile, a showing flag, transcription state changes or editor
 * mode. A missing profile sends the user to login. A present one either shows content at once or,
 * when the arguments ask for creation, waits for SDK initialisation through a
 * ProjectCreationObserver. The fragment's loginHandled flag is the shared state that stops that
 * creation path from being set up twice.
 */
package app.callbacks;

import ai.brivovia.mobula.R;
import ai.brivovia.mobula.ui.destination.TranscriptionFragment;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import java.util.Objects;

import app.transcription.EditControllerFragment;
import navigation.NavigationHelper;
import viewmodel.ProjectViewModel;
import viewmodel.SdkInitViewModel;
import viewmodel.TranscriptionViewModel;

/**
 * Handles TranscriptionFragment changes; caseIndex selects which change this instance handles.
 */
public final class TranscriptionObserver implements androidx.lifecycle.Observer {
    public final TranscriptionFragment fragment;
    public final int caseIndex;

    public TranscriptionObserver(TranscriptionFragment fragment, int caseIndex) {
        this.caseIndex = caseIndex;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object result) {
        switch (caseIndex) {
            case 0:
                user.UserProfile userProfile = (user.UserProfile) result;
                if (userProfile == null) {
                    NavigationHelper.findNavController(fragment).navigate(R.id.action_global_show_login, null, null);
                } else {
                    int account = userProfile.id;
                    // Both view models are obtained from the activity, so their state is shared
                    // with other fragments of the same activity.
                    ProjectViewModel projectViewModel = new ViewModelProvider(fragment.requireActivity()).get(ProjectViewModel.class);
                    TranscriptionArgs args = TranscriptionArgs.fromBundle(fragment.getArguments());
                    // Once loginHandled is set, or when the arguments do not ask for creation,
                    // every later profile emission simply shows content.
                    if (fragment.loginHandled || !args.getIsCreate()) {
                        fragment.showContent(projectViewModel);
                    } else {
                        // The flag is set before observing, so a second profile emission cannot
                        // register another ProjectCreationObserver.
                        fragment.loginHandled = true;
                        new ViewModelProvider(fragment.requireActivity()).get(SdkInitViewModel.class).initState.observe(
                                fragment.getViewLifecycleOwner(),
                                new ProjectCreationObserver(
                                        fragment,
                                        account,
                                        projectViewModel,
                                        args));
                    }
                }
                break;

            case 1:
                Boolean isShowing = (Boolean) result;
                Objects.requireNonNull(fragment);
                // Unboxing a null Boolean would throw. Only false pops the back stack, and true
                // does nothing.
                if (!isShowing) {
                    NavigationHelper.findNavController(fragment).popBackStack();
                }
                break;

            case 2:
                TranscriptionViewModel.StateChange stateChange = (TranscriptionViewModel.StateChange) result;
                Objects.requireNonNull(fragment);
                // Switches on the enum's ordinal, so reordering the state enum changes which text
                // is shown. Ordinal 1 shows loading file, 6 stopping, 7 resuming and 8 pausing,
                // and every other state hides the bar.
                switch (stateChange.state.ordinal()) {
                    case 1:
                        fragment.binding.progressBar.showTextResource(R.string.transcription_text_pb_loading_file);
                        break;
                    case 6:
                        fragment.binding.progressBar.showTextResource(R.string.transcription_text_pb_stopping);
                        break;
                    case 7:
                        fragment.binding.progressBar.showTextResource(R.string.transcription_text_pb_resuming);
                        break;
                    case 8:
                        fragment.binding.progressBar.showTextResource(R.string.transcription_text_pb_pausing);
                        break;
                    default:
                        fragment.binding.progressBar.hide();
                        break;
                }
                break;

            default:
                Boolean isEditorMode = (Boolean) result;
                Objects.requireNonNull(fragment);
                if (isEditorMode) {
                    fragment.binding.titleText.setText(R.string.transcription_title_edit);
                    fragment.binding.editControllerContainer.setVisibility(View.VISIBLE);
                    // Adds an EditControllerFragment only if the container does not already hold
                    // one, so repeated true values do not stack controllers.
                    if (!(fragment.getChildFragmentManager().findFragmentById(R.id.destination_transcription_edit_controller) instanceof EditControllerFragment)) {
                        FragmentManager fragmentManager = fragment.getChildFragmentManager();
                        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.replace(R.id.destination_transcription_edit_controller, new EditControllerFragment());
                        transaction.commit();
                    }

                    // INVISIBLE keeps the toolbar's space in the layout, unlike the GONE used for
                    // the edit container when editor mode is left.
                    fragment.binding.toolbar.setVisibility(View.INVISIBLE);

                } else {
                    fragment.binding.titleText.setText(R.string.transcription_title_browse);
                    fragment.binding.editControllerContainer.setVisibility(View.GONE);
                    fragment.binding.toolbar.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
