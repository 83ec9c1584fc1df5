/*
 * Routes callbacks from many unrelated sources through one class. The kind field picks which
 * branch of onResult and onChanged runs, and target holds the object each branch casts and
 * updates. Methods that do not switch on kind, such as test, apply, onInitResult and
 * setBottomMargin, each expect one target type and cast to it, so a callback built with the wrong
 * target throws ClassCastException when it fires. The branches post results into view models,
 * update fragment bindings, or drive a scroll-thumb drag on a SwipeDragHelper.
 */
package app.callbacks;

import ai.brivovia.mobula.R;
import ai.brivovia.mobula.ui.MainActivity;
import ai.brivovia.mobula.ui.destination.FeedbackFragment;
import ai.brivovia.mobula.ui.destination.HomeLandingFragment;
import ai.brivovia.mobula.ui.destination.RegisterFragment;
import ai.brivovia.mobula.ui.destination.base.BaseDestinationFragment;
import ai.brivovia.offline.asr.AsrResult;
import analytics.AnalyticsEvent;
import base.Host;
import recycler.edit.EditAdapter;
import errors.ErrorHandler;
import functional.Functions;
import input.FieldValidator;
import logging.Logger;
import navigation.NavigationController;
import recognition.RecognitionException;
import callbacks.ResultCallback;
import route.RouteBuilder;
import scroll.SwipeDragHelper;
import sdk.SdkLoader;
import touch.TouchFilter;
import app.content.TranscriptItem;
import app.transcription.EditControllerFragment;
import user.UserProfile;
import navigation.NavigationHelper;
import util.Resource;
import viewmodel.AuthViewModel;
import viewmodel.SdkInitViewModel;
import viewmodel.TranscriptViewModel;
import viewmodel.TranscriptionViewModel;

import android.graphics.Rect;
import android.os.PowerManager;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.navigation.ui.NavigationUI;

import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

public final class DispatchingCallback implements androidx.lifecycle.Observer,
        MainActivity.HeightCallback, Functions.Function, NavigationBarView.OnItemSelectedListener, EditAdapter.EditListener, ResultCallback,
        SdkLoader.InitCallback, TouchFilter, FieldValidator.Listener,
        Functions.Predicate {
    /**
     * Selects the branch in onResult and onChanged, and is passed through to updateSubmitState in
     * onValidityChanged; any unmatched value falls to the default branch of each switch.
     */
    public final int kind;
    public final Object target;

    public DispatchingCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    public DispatchingCallback(int kind, Host target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Kind 8 converts transcript items into AsrResult values for a ResultCallback target; every
     * other kind treats target as an AuthViewModel and v as a user profile that may be null.
     */
    @Override
    public void onResult(Object v) {
        switch (kind) {
            case 8:
                final ResultCallback fileTranscribeCallback = (ResultCallback) target;
                final List<TranscriptItem> transcripts = (List<TranscriptItem>) v;
                // Copies text, start and end times one for one and keeps list order; an empty
                // input yields an empty list, and a null input throws.
                final List<AsrResult> tmpTranscripts = new ArrayList<>();
                for (final TranscriptItem transcript : transcripts) {
                    tmpTranscripts.add(new AsrResult(transcript.text, transcript.startTime, transcript.endTime));
                }
                fileTranscribeCallback.onResult(tmpTranscripts);
                break;
            default:
                final AuthViewModel authViewModel = (AuthViewModel) target;
                final UserProfile userProfile = (UserProfile) v;
                // A null profile makes the view model fetch the user again, so this branch never
                // posts null to currentUser.
                if (userProfile == null) {
                    authViewModel.refreshUser();
                    return;
                }
                // postValue may be called from a background thread; observers receive the value
                // later on the main thread.
                authViewModel.currentUser.postValue(userProfile);
                break;
        }
    }

    /**
     * Code 0 means success. Because e is dereferenced either way, success must still be reported
     * with a non-null exception. A failure is logged, sent as an analytics event and posted as a
     * state event carrying e; success posts an empty state event.
     */
    public void onInitResult(RecognitionException e) {
        final SdkInitViewModel sdkInitViewModel = (SdkInitViewModel) target;
        if (e.code != 0) {
            Logger.error(sdkInitViewModel.tag, "SDK initialising failed: " + e, e);
            // Joins toString of e and of each cause, outermost first, with no separator, so a
            // failure wrapping one cause yields two messages run together.
            StringBuilder stacktrace = new StringBuilder();
            for (Throwable throwable = e; throwable != null; throwable = throwable.getCause()) {
                stacktrace.append(throwable.toString());
            }
            new AnalyticsEvent<>("product_transcription_init_failed", stacktrace)
                    .log(sdkInitViewModel.application);
            sdkInitViewModel.initState.postValue(new SdkInitViewModel.StateEvent<>(e));
            return;
        }
        sdkInitViewModel.initState.postValue(new SdkInitViewModel.StateEvent<>());
    }

    /**
     * Treats target as a MotionEvent for the drag helper held in this.target. A disabled helper
     * returns false with nothing changed. Otherwise the method returns the helper's dragging flag
     * as read after the event, so a DOWN hit counts only if setDragging left that flag set.
     */
    public boolean test(Object target) {
        final SwipeDragHelper swipeDragHelper = (SwipeDragHelper) this.target;
        final MotionEvent event = (MotionEvent) target;
        boolean handled = false;
        if (swipeDragHelper.enabled) {
            final float x = event.getX();
            final float y = event.getY();
            final Rect rect = swipeDragHelper.trackRect();
            final int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                swipeDragHelper.downX = x;
                swipeDragHelper.downY = y;
                // A thumb with alpha 0 is hidden and ignores presses.
                if (swipeDragHelper.thumb.getAlpha() > 0.0F) {
                    final View thumb = swipeDragHelper.thumb;
                    final int scrollX = swipeDragHelper.scrollView.getScrollX();
                    final int scrollY = swipeDragHelper.scrollView.getScrollY();
                    // The thumb bounds are in scrolled content coordinates, so subtracting the
                    // scroll offsets moves them into event coordinates; left and top are
                    // inclusive, right and bottom exclusive.
                    if (x >= thumb.getLeft() - scrollX && x < thumb.getRight() - scrollX
                            && y >= thumb.getTop() - scrollY && y < thumb.getBottom() - scrollY) {
                        handled = true;
                    }
                    if (handled) {
                        swipeDragHelper.dragStartY = y;
                        // Pressing the handle keeps the current offset, while pressing elsewhere
                        // on the thumb recentres it under the finger. For example, y 300, rect.top
                        // 100 and thumbHeight 40 give an offset of 300 - 100 - 20 = 180.
                        if (swipeDragHelper.isOver(swipeDragHelper.handle, x, y)) {
                            swipeDragHelper.dragStartOffset = swipeDragHelper.offset;
                        } else {
                            swipeDragHelper.setOffset(swipeDragHelper.dragStartOffset =
                                    (int) (y - rect.top - swipeDragHelper.thumbHeight / 2.0F));
                        }
                        swipeDragHelper.setDragging(true);
                    }
                }
            } else if (action == MotionEvent.ACTION_UP) {
                swipeDragHelper.setDragging(false);
            } else if (action == MotionEvent.ACTION_MOVE) {
                // Start dragging once the finger has moved past the touch slop from the thumb
                if (!swipeDragHelper.dragging
                        && swipeDragHelper.isOver(swipeDragHelper.thumb, swipeDragHelper.downX, swipeDragHelper.downY)
                        && Math.abs(y - swipeDragHelper.downY) > swipeDragHelper.touchSlop) {
                    // A drag that starts on the handle measures from lastY, the previous event's
                    // y, so only movement after the slop shifts the thumb. A drag that starts
                    // elsewhere recentres the thumb the way a press does.
                    if (swipeDragHelper.isOver(swipeDragHelper.handle, swipeDragHelper.downX,
                            swipeDragHelper.downY)) {
                        swipeDragHelper.dragStartY = swipeDragHelper.lastY;
                        swipeDragHelper.dragStartOffset = swipeDragHelper.offset;
                    } else {
                        swipeDragHelper.dragStartY = y;
                        swipeDragHelper.setOffset(swipeDragHelper.dragStartOffset =
                                (int) (y - rect.top - swipeDragHelper.thumbHeight / 2.0F));
                    }
                    swipeDragHelper.setDragging(true);
                }
                // The offset follows the finger relative to where the drag began: dragStartOffset
                // 180, dragStartY 300 and y 350 give 230.
                if (swipeDragHelper.dragging) {
                    swipeDragHelper.setOffset(swipeDragHelper.dragStartOffset
                            + (int) (y - swipeDragHelper.dragStartY));
                }
            } else if (action == MotionEvent.ACTION_CANCEL) {
                swipeDragHelper.setDragging(false);
            }
            // Stored on every event while enabled, so the next MOVE can use it as a drag origin.
            swipeDragHelper.lastY = y;
            handled = swipeDragHelper.dragging;
        }
        return handled;
    }

    /**
     * kind selects the target type and the meaning of stateEvent; each branch casts both, so a
     * mismatch throws when the LiveData emits.
     */
    @Override
    public void onChanged(Object stateEvent) {
        switch (kind) {
            case 0:
                final FeedbackFragment feedbackFragment = (FeedbackFragment) target;
                final Resource<Void> resource = (Resource<Void>) stateEvent;
                // Status 2 is the value FeedbackClickListener sets before sending, so the form
                // stays locked while that status holds.
                if (resource.status == 2) {
                    break;
                }
                feedbackFragment.binding.progressBar.stopProgress();
                feedbackFragment.setInputEnabled(true);
                // Progress stops and input is re-enabled once the request ends. Only 4 (error) and 3
                // (success, then navigate back) do more.
                if (resource.status == 4) {
                    ErrorHandler.showError(
                            feedbackFragment.requireContext(),
                            feedbackFragment.requireActivity().findViewById(android.R.id.content), resource,
                            R.string.feedback_fail);
                    Logger.error("FeedbackFragment", "feedback error: " + resource,
                            resource.error);
                } else if (resource.status == 3) {
                    Snackbar.make(feedbackFragment.requireActivity().findViewById(android.R.id.content),
                            feedbackFragment.getString(R.string.feedback_success), Snackbar.LENGTH_SHORT)
                            .show();
                    NavigationHelper.findNavController(feedbackFragment).popBackStack();
                }
                break;
            case 1:
                final HomeLandingFragment homeLandingFragment = (HomeLandingFragment) target;
                final UserProfile userProfile = (UserProfile) stateEvent;
                // A signed-in user shows the name and detail with no click action. With no user,
                // the login prompt shows, and the panel's NavClickListener index 3 falls to its
                // default branch, which opens login.
                if (userProfile != null) {
                    homeLandingFragment.binding.userName.setText(userProfile.name);
                    homeLandingFragment.binding.userPanel.setOnClickListener(null);
                    homeLandingFragment.binding.userDetail
                            .setVisibility(View.VISIBLE);
                } else {
                    homeLandingFragment.binding.userName.setText(
                            homeLandingFragment.getString(R.string.landing_home_login));
                    homeLandingFragment.binding.userDetail
                            .setVisibility(View.GONE);
                    homeLandingFragment.binding.userPanel.setOnClickListener(
                            new NavClickListener(homeLandingFragment, 3));
                }
                break;
            case 3:
                final PowerManager.WakeLock wakeLock = (PowerManager.WakeLock) target;
                final TranscriptionViewModel.StateChange stateChange =
                        (TranscriptionViewModel.StateChange) stateEvent;
                // Releases the lock on the state whose ordinal is 5. The isHeld check is needed
                // because releasing a reference-counted lock that is not held throws.
                if (stateChange.state.ordinal() == 5 && wakeLock.isHeld()) {
                    wakeLock.release();
                }
                break;
            case 4:
                final base.BaseActivity baseActivity = (base.BaseActivity) target;
                baseActivity.observedValue = (Boolean) stateEvent;
                break;
            default:
                final EditControllerFragment fragment = (EditControllerFragment) target;
                final TranscriptViewModel.EditEvent editEvent = (TranscriptViewModel.EditEvent) stateEvent;
                if (editEvent.kind == 4) {
                    // A new edit can be undone, and nothing undone is left to redo.
                    fragment.binding.undoButton.setEnabled(true);
                    fragment.binding.redoButton.setEnabled(false);
                }
                break;
        }
    }

    /**
     * Ignores kind and sets the string target as the route's target; the null return carries
     * nothing.
     */
    @Override
    public Object apply(Object builder) {
        final String destTag = (String) this.target;
        ((RouteBuilder) builder).setTarget(destTag);
        return null;
    }

    /**
     * Records password validity on the registration fragment, then has it recompute the submit
     * state, passing kind through.
     */
    public void onValidityChanged(boolean valid) {
        RegisterFragment f = (RegisterFragment) this.target;
        f.passwdValid = valid;
        f.updateSubmitState(kind);
    }

    /**
     * Delegates to NavigationUI using the target's controller; the boolean result tells the bar
     * whether to show the item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return NavigationUI.onNavDestinationSelected(item, ((NavigationController) target).controller);
    }

    public void setBottomMargin(int bottomMargin) {
        final BaseDestinationFragment host = (BaseDestinationFragment) this.target;
        // Only a visible bottom navigation takes the margin. Without a binding nothing changes.
        if (host.bottomNavVisibility != View.VISIBLE) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = null;
        if (host.navigationState != null) {
            lp = (ViewGroup.MarginLayoutParams) host.navigationState.getRoot().
                    getLayoutParams();
        } else {
            return;
        }
        // Assigning the same params object back makes the view take the new margin, since
        // setLayoutParams requests a new layout.
        lp.bottomMargin = bottomMargin;
        host.navigationState.getRoot().setLayoutParams(lp);
    }
}
