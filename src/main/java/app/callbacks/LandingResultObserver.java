/*
 * Serves the landing fragment in two roles. As observer of the current user profile, it shows a
 * shimmer placeholder and subscribes to that user's recordings. As result callback for a content
 * picker, it opens transcription for the chosen URI as a local file. Each user's recordings
 * LiveData is cached by user id in the activity-scoped ProjectViewModel, so repeated profile
 * changes reuse one query.
 */
package app.callbacks;

import ai.brivovia.mobula.model.database.project.Source;
import ai.brivovia.mobula.ui.destination.TranscriptionDirections;
import ai.brivovia.mobula.ui.destination.TranscriptionLandingFragment;
import navigation.NavigationHelper;
import user.UserProfile;
import viewmodel.ProjectViewModel;

import android.net.Uri;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.facebook.shimmer.ShimmerFrameLayout;

public final class LandingResultObserver implements Observer<UserProfile>,
                                                    ActivityResultCallback<Uri> {

    public final TranscriptionLandingFragment fragment;

    public LandingResultObserver(TranscriptionLandingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(UserProfile currentUser) {
        // A null profile is ignored, leaving the shimmer and the list as they are.
        if (currentUser != null) {
            // Scoped to the activity, so the per-user cache outlives this fragment's view.
            final ProjectViewModel viewModel =
                new ViewModelProvider(fragment.requireActivity()).get(ProjectViewModel.class);
            ((ShimmerFrameLayout) fragment.binding.shimmerLayout).setVisibility(View.VISIBLE);
            ((ShimmerFrameLayout) fragment.binding.shimmerLayout).startShimmer();
            final int userId = currentUser.id;
            // Load the user's projects once and reuse the cached LiveData afterwards
            if (!viewModel.projectsByUser.containsKey(userId)) {
                viewModel.projectsByUser.put(userId, viewModel.repository.recordingDao.getRecordingsForUser(userId));
            }
            // A SharedCallback of kind 5 receives the list; it is tied to the view lifecycle, so
            // LiveData drops it when the view is destroyed.
            viewModel.projectsByUser.get(userId)
                .observe(fragment.getViewLifecycleOwner(), new SharedCallback(fragment, viewModel, 5));
        }
    }

    @Override
    public final void onActivityResult(Uri uri) {
        // A null URI means the picker returned nothing, so no navigation happens.
        if (uri != null) {
            NavigationHelper.findNavController(fragment).navigate(
                TranscriptionDirections.actionStartTranscription(true, Source.LOCAL_FILE, uri.toString()));
        }
    }
}
