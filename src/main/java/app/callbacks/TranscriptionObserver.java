package app.callbacks;

import ai.brivovia.mobula.R;
import ai.brivovia.mobula.ui.destination.TranscriptionFragment;
import ai.brivovia.mobula.ui.utils.TextProgressbar;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import java.util.Objects;

import app.transcription.EditControllerFragment;
import util.NavigationHelper;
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
                TranscriptionFragment fragment = this.fragment;
                user.UserProfile userProfile = (user.UserProfile) result;
                int DEFAULT_INDEX = ai.brivovia.mobula.ui.destination.TranscriptionFragment.DEFAULT_INDEX;
                // Without a profile the user is sent to the login screen.
                if (userProfile == null) {
                    NavigationHelper.findNavController(fragment).navigate(R.id.action_global_show_login, null, null);
                } else {
                    int account = userProfile.id;
                    ProjectViewModel projectViewModel = new ViewModelProvider(fragment.requireActivity()).get(ProjectViewModel.class);
                    TranscriptionArgs connectivityChecker = TranscriptionArgs.fromBundle(fragment.getArguments());
                    // The content is shown directly once login has been handled or when there is
                    // no connection; otherwise the SDK init state is observed once, with
                    // loginHandled set first so this is not repeated.
                    if (fragment.loginHandled || !connectivityChecker.getIsCreate()) {
                        fragment.showContent(projectViewModel);
                    } else {
                        fragment.loginHandled = true;
                        new ViewModelProvider(fragment.requireActivity()).get(SdkInitViewModel.class).initState.observe(
                                fragment.getViewLifecycleOwner(),
                                new ProjectCreationObserver(
                                        fragment,
                                        account,
                                        projectViewModel,
                                        connectivityChecker));
                    }
                }
                break;

            case 1:
                TranscriptionFragment fragment1 = this.fragment;
                Boolean isShowing = (Boolean) result;
                int DEFAULT_INDEX2 = ai.brivovia.mobula.ui.destination.TranscriptionFragment.DEFAULT_INDEX;
                Objects.requireNonNull(fragment1);
                // Unboxing throws NullPointerException if the value is null; false pops this
                // screen.
                if (!isShowing) {
                    NavigationHelper.findNavController(fragment1).popBackStack();
                }
                break;

            case 2:
                TranscriptionFragment fragment2 = this.fragment;
                TranscriptionViewModel.StateChange stateChange = (TranscriptionViewModel.StateChange) result;
                int DEFAULT_INDEX1= ai.brivovia.mobula.ui.destination.TranscriptionFragment.DEFAULT_INDEX;
                Objects.requireNonNull(fragment2);
                // The switch uses the enum ordinal, so reordering RecognitionState changes which
                // progress text is shown.
                switch (((TranscriptionViewModel.RecognitionState) stateChange.state).ordinal()) {
                    case 1:
                        ((TextProgressbar) fragment2.binding.progressBar).showTextResource(R.string.transcription_text_pb_loading_file);
                        break;
                    case 6:
                        ((TextProgressbar) fragment2.binding.progressBar).showTextResource(R.string.transcription_text_pb_stopping);
                        break;
                    case 7:
                        ((TextProgressbar) fragment2.binding.progressBar).showTextResource(R.string.transcription_text_pb_resuming);
                        break;
                    case 8:
                        ((TextProgressbar) fragment2.binding.progressBar).showTextResource(R.string.transcription_text_pb_pausing);
                        break;
                    // Every other state hides the progress bar.
                    default:
                        ((TextProgressbar) fragment2.binding.progressBar).hide();
                        break;
                }
                break;

            default:
                TranscriptionFragment fragment4 = this.fragment;
                Boolean isEditorMode = (Boolean) result;
                int DEFAULT_INDEX3 = ai.brivovia.mobula.ui.destination.TranscriptionFragment.DEFAULT_INDEX;
                Objects.requireNonNull(fragment4);
                if (isEditorMode) {
                    ((TextView) fragment4.binding.titleText).setText(R.string.transcription_title_edit);
                    ((FragmentContainerView) fragment4.binding.editControllerContainer).setVisibility(View.VISIBLE);
                    // The edit controller is added only if one is not already attached, so
                    // repeated true values do not stack fragments.
                    if (!(fragment4.getChildFragmentManager().findFragmentById(R.id.destination_transcription_edit_controller) instanceof EditControllerFragment)) {
                        FragmentManager fragmentManager = fragment4.getChildFragmentManager();
                        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.replace(R.id.destination_transcription_edit_controller, new EditControllerFragment());
                        transaction.commit();
                    }

                    ((Toolbar) fragment4.binding.toolbar).setVisibility(View.INVISIBLE);

                } else {
                    ((TextView) fragment4.binding.titleText).setText(R.string.transcription_title_browse);
                    ((FragmentContainerView) fragment4.binding.editControllerContainer).setVisibility(View.GONE);
                    ((Toolbar) fragment4.binding.toolbar).setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
