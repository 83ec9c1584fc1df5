/*
 * Serves as several callback types in one class, picking a behaviour from kind and casting target
 * and extra to types that depend on that kind. onResult builds export items from transcript
 * results (kind 0) or passes recognition results to a transcription view model (any other kind).
 * onChanged handles login and register outcomes, rebuilds the project list, starts file
 * recognition and playback, or refreshes the editing state. apply and onApplyWindowInsets ignore
 * kind: the first compiles and binds a SQL query and hands the statement to another function, and
 * the second applies system bar insets. Creating an instance with a kind that does not match its
 * target throws ClassCastException at the first cast.
 */
package app.callbacks;

import ai.brivovia.mobula.R;
import ai.brivovia.mobula.ui.destination.ExportFragment;
import ai.brivovia.mobula.ui.destination.LoginFragment;
import ai.brivovia.mobula.ui.destination.ProjectItemHandler;
import ai.brivovia.mobula.ui.destination.RegisterFragment;
import ai.brivovia.mobula.ui.destination.SwipeLayoutListener;
import ai.brivovia.mobula.ui.destination.TranscriptionLandingFragment;
import ai.brivovia.mobula.ui.destination.base.BaseDestinationFragment;
import ai.brivovia.offline.asr.OfflineAsr;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.SavedStateHandle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.auth.AuthResult;
import navigation.NavigationHelper;
import util.Resource;
import app.content.SaveTask;
import app.content.TranscriptItem;
import androidx.arch.core.util.Function;
import androidx.core.graphics.Insets;
import logging.Logger;
import item.TranscriptionItem;
import app.recording.Recording;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;
import session.AsrSession;
import errors.ErrorHandler;
import callbacks.ResultCallback;
import app.transcription.CompletionListener;
import app.transcription.ErrorListener;
import app.transcription.PreparedListener;
import app.transcription.TranscriptionBaseFragment;
import app.transcription.TranscriptionFooterFragment;
import app.transcription.TranscriptionContentFragment;
import user.UserProfile;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import viewmodel.ProjectViewModel;
import viewmodel.TranscriptionViewModel;

import asr.AudioSource;
import asr.FileAudioSource;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.snackbar.Snackbar;
import com.h6ah4i.android.widget.advrecyclerview.animator.SwipeDismissItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager;
import com.h6ah4i.android.widget.advrecyclerview.touchguard.RecyclerViewTouchActionGuardManager;

import me.zhanghai.android.fastscroll.FastScrollerBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.IntStream;

// Shared callback; what it does depends on kind.
public final class SharedCallback
        implements ResultCallback, Observer, OnApplyWindowInsetsListener, Function {
    /**
     * extra1 becomes target and extra2 becomes extra; callers must pass them in the order the
     * chosen kind expects.
     */
    public SharedCallback(Object extra1, Object extra2, int _kind) {
        this.kind = _kind;
        this.target = extra1;
        this.extra = extra2;
    }

    /**
     * Selects the branch in onResult and onChanged; apply and onApplyWindowInsets do not read it.
     */
    public final int kind;

    /**
     * The object acted on, such as a fragment or a query; its type is fixed by kind.
     */
    public final Object target;
    // extra field:
    public final Object extra;


    @Override
    public final void onResult(Object obj) {
        // Kind 0 builds export segments; every other kind falls to the default branch.
        switch (this.kind) {
            case 0: {
                final ExportFragment self = (ExportFragment) this.target;
                final SharedPreferences preferences = (SharedPreferences) this.extra;
                final List<TranscriptItem> items = (List<TranscriptItem>) obj;
                Objects.requireNonNull(self);
                // list initial:
                self.segments = new ArrayList<>();
                for (TranscriptItem transcript : items) {
                    // Each transcript item is wrapped together with the recordingId of the view
                    // model's current project.
                    self.segments.add(new TranscriptionItem(self.viewModel.current.project.recordingId, transcript));
                }
                // The SaveTask is posted to the UI thread only after segments is fully filled.
                self.requireActivity().runOnUiThread(
                        new SaveTask(self, preferences, 3)
                );
                break;
            }
            default: {
                final TranscriptionBaseFragment fragment = (TranscriptionBaseFragment) this.target;
                final ProjectViewModel projectViewModel = (ProjectViewModel) this.extra;
                List results = (List) obj;
                Objects.requireNonNull(fragment);
                // An empty result list submits nothing.
                if (results.size() != 0) {
                    // an unfinished recording's last result is left out
                    if (!projectViewModel.current.value.lastSentFinished) {
                        // For example, 5 results with lastSentFinished false submit the first 4. A
                        // single result gives subList(0, 0), and that empty list is still
                        // submitted.
                        results = results.subList(0, results.size() - 1);
                    }
                    fragment.viewModel.submitResults(results);
                }
                break;
            }
        }
    }

    @Override
    public final void onChanged(Object obj) {
        // Kinds 1, 2, 3, 5 and 7 have their own branches; any other kind reaches the default
        // editing-state branch.
        switch (this.kind) {
            case 1: {
                final LoginFragment self = (LoginFragment) this.target;
                final Resource res = (Resource) this.extra;
                UserProfile param = (UserProfile) obj;
                // return back to home page:
                Objects.requireNonNull(self);
                // Navigates back only once the observed profile's phone matches the user id in the
                // auth result. A null profile does nothing, so a later change can still trigger
                // navigation.
                if (param != null && ((AuthResult) res.data).getUserId().equals(param.phone)) {
                    NavigationHelper.findNavController(self).popBackStack();
                }
                break;
            }
            case 2: {
                final RegisterFragment self3 = (RegisterFragment) this.target;
                final SavedStateHandle stateHandle = (SavedStateHandle) this.extra;
                final Resource res3 = (Resource) obj;
                // Status 2 leaves the form untouched, including the progress bar and the disabled
                // inputs.
                if (res3.status == 2) {
                    break;
                }
                // re-enable the input:
                self3.binding.progressBar.hide();
                self3.binding.usernameInput.setEnabled(true);
                self3.binding.passwordInput.setEnabled(true);
                self3.binding.codeInput.setEnabled(true);
                // The inputs above are re-enabled once the request ends. Statuses other than 3 and 4 do
                // nothing else.
                if (res3.status == 3) {
                    // The flag is stored in the saved state handle under this key.
                    stateHandle.set("REGISTER_SUCCESSFUL", Boolean.TRUE);
                    // wait for the profile of the new user:
                    self3.viewModel.getUser().observe(self3.getViewLifecycleOwner(), new SharedCallback(self3, res3, 3));
                } else if (res3.status == 4) {
                    // Codes -1001 and -1010 each get their own message appended to the
                    // register-failure text; any other code goes to ErrorHandler.
                    if (res3.code == -1001) {
                        Snackbar.make(self3.requireActivity().findViewById(
                                android.R.id.content),
                                self3.getString(R.string.register_fail_register)
                                        + ": " + self3.getString(R.string.register_user_exist),
                                Snackbar.LENGTH_SHORT).show();
                    }
                    else if (res3.code == -1010) {
                        Snackbar.make(self3.requireActivity().findViewById(
                                android.R.id.content),
                                self3.getString(R.string.register_fail_register)
                                        + ": " + self3.getString(R.string.register_verification_code_wrong),
                                Snackbar.LENGTH_SHORT).show();
                    }
                    else {
                        ErrorHandler.showError(
                                self3.requireContext(),
                                self3.requireActivity().findViewById(android.R.id.content),
                                res3,
                                R.string.register_fail_register);
                    }
                    // Every status-4 failure is logged, whichever message was shown.
                    Logger.error("RegisterFragment", "Register error: " + res3, res3.error);
                }
                break;
            }
            // Same matching rule as case 1, but on a match it shows the success message instead of
            // popping the back stack.
            case 3: {
                final RegisterFragment self2 = (RegisterFragment) this.target;
                final Resource res2 = (Resource) this.extra;
                UserProfile param2 = (UserProfile) obj;
                Objects.requireNonNull(self2);

                if (param2 != null && ((AuthResult) res2.data).getUserId().equals(param2.phone)) {
                    self2.showResultAndNavigate(R.string.register_success_register, false);
                }
                break;
            }
            case 5: {
                final TranscriptionLandingFragment self5 = (TranscriptionLandingFragment) this.target;
                final ProjectViewModel viewModel5 = (ProjectViewModel) this.extra;
                final List<Recording> obj5 = (List<Recording>) obj;
                // once loaded, an unchanged list is not shown again:
                if (!((ShimmerFrameLayout) self5.binding.shimmerLayout).isShimmerStarted()) {
                    final List<Recording> list5 = self5.projects;
                    // For example, two lists of 3 items where only the second title differs give
                    // false, and the view is rebuilt. The same reference, or two nulls, gives
                    // true.
                    final boolean listEqual = list5 == obj5 ||
                            ((list5 != null && obj5 != null) && (list5.size() == obj5.size())
                                    && IntStream.range(0, list5.size()).allMatch(
                                    index -> {
                                        Recording a5 = list5.get(index), b5 = obj5.get(index);
                                        // Items count as equal by reference or by matching
                                        // date, durations, title, audio path, status and source.
                                        // Lists must also have the same size.
                                        return a5 == b5 || (Objects.equals(a5.date, b5.date) && a5.wavDuration == b5.wavDuration && a5.fileDuration == b5.fileDuration
                                                && Objects.equals(a5.title, b5.title)
                                                && Objects.equals(a5.audioPath, b5.audioPath)
                                                && a5.status == b5.status && a5.source == b5.source);
                                    }
                            )
                    );
                    // An equal list returns early and keeps the current adapter, scroller and
                    // swipe state.
                    if (listEqual) return;
                }
                // The new list is stored before releaseList runs and before the adapter is built
                // from self5.projects.
                self5.projects = obj5;
                self5.releaseList();

                // stop the shimmer and hide it:
                ((ShimmerFrameLayout) self5.binding.shimmerLayout).stopShimmer();
                ((ShimmerFrameLayout) self5.binding.shimmerLayout).setVisibility(View.GONE);

                // setup recycler view:
                final RecyclerView recyclerView5 = (RecyclerView) self5.binding.projectList;

                // fast scroller, default style first, then md2 style:
                Context defaultContext = recyclerView5.getContext();
                AppCompatResources.getDrawable(defaultContext, R.drawable.afs_track);
                AppCompatResources.getDrawable(defaultContext, R.drawable.afs_thumb);
                ViewStyler defaultStyler = ViewStyler.POPUP_STYLER;
                Context md2Context = recyclerView5.getContext();
                Drawable md2TrackDrawable = AppCompatResources.getDrawable(md2Context, R.drawable.afs_md2_track);
                Drawable md2ThumbDrawable = AppCompatResources.getDrawable(md2Context, R.drawable.afs_md2_thumb);
                ViewStyler md2Styler = ViewStyler.MD2_POPUP_STYLER;

                // scroller of recycler view:
                ViewStyler popupStyler = ViewStyler.MD2_POPUP_STYLER;

                // The md2 drawables are the ones used. The fast scroller is made once per list
                // view; later lists only replace its labels.
                if (self5.dateLabels != null) {
                    // Updating the existing label provider in place lets the scroller already
                    // built on this view read the new list.
                    self5.dateLabels.dates = obj5;
                } else {
                    new FastScrollerBuilder(recyclerView5)
                            .setPopupTextProvider(self5.dateLabels = new DateTabLabels(obj5))
                            .setTrackDrawable(md2TrackDrawable)
                            .setThumbDrawable(md2ThumbDrawable)
                            .setPopupStyle(popupStyler)
                            .build();
                }

                // A new touch guard is made each time this branch runs and is kept in
                // scrollListener.
                RecyclerViewTouchActionGuardManager touchGuard = new RecyclerViewTouchActionGuardManager();
                self5.scrollListener = touchGuard;
                // Vertical scroll touches are intercepted while item animations run.
                touchGuard.setInterceptVerticalScrollingWhileAnimationRunning(true);
                if (!touchGuard.isEnabled()) {
                    touchGuard.setEnabled(true);
                }

                // enable swiping feature:
                self5.itemTouchHelper = new RecyclerViewSwipeManager();
                self5.requireContext();

                // adapter:
                TranscriptionLandingFragment.ProjectAdapter projectAdapter = new
                        TranscriptionLandingFragment.ProjectAdapter(self5.projects);
                // The handler gets the fragment, adapter and view model; DeleteItemListener later
                // reads fragment.projects and adapter state through it.
                projectAdapter.itemListener = new ProjectItemHandler(self5, projectAdapter, viewModel5);

                // wrap the adapter for swiping:
                RecyclerViewSwipeManager swipeManager = self5.itemTouchHelper;
                Objects.requireNonNull(swipeManager);
                // The swipe manager's wrapped adapter needs stable IDs, so an adapter without them
                // stops here with an exception.
                if (!projectAdapter.hasStableIds()) {
                    throw new IllegalArgumentException("The passed adapter does not support stable IDs");
                }
                // subscription holds the wrapped adapter, which is what the RecyclerView receives
                // below, not projectAdapter itself.
                self5.subscription = swipeManager.createWrappedAdapter(projectAdapter);

                SimpleItemAnimator animator5 = new SwipeDismissItemAnimator();
                // Change animations are off, so only the swipe-dismiss animator's other animations
                // run.
                animator5.setSupportsChangeAnimations(false);

                recyclerView5.setLayoutManager(
                        new LinearLayoutManager(self5.requireContext(), RecyclerView.VERTICAL, false));
                recyclerView5.setAdapter(self5.subscription);
                recyclerView5.setHasFixedSize(true);
                recyclerView5.setItemAnimator(animator5);

                // attach the touch guard:
                // Added before the swipe manager's listener, so RecyclerView offers touch events
                // to the guard first.
                self5.scrollListener.attachRecyclerView(recyclerView5);

                // attach the swipe manager:
                self5.itemTouchHelper.attachRecyclerView(recyclerView5);

                // A new layout listener is added each time this branch rebuilds the list.
                recyclerView5.getViewTreeObserver().addOnGlobalLayoutListener(
                        new SwipeLayoutListener(self5, projectAdapter)
                );
                break;
            }
            case 7: {
                final TranscriptionFooterFragment self6 = (TranscriptionFooterFragment) this.target;
                final PowerManager.WakeLock wakeLock = (PowerManager.WakeLock) this.extra;
                // A null file path skips both recognition and player setup.
                final String filePath = (String) obj;
                Objects.requireNonNull(self6);
                if (filePath != null) {
                    // I. recognize the file:
                    TranscriptionViewModel transcriptionViewModel = self6.transcriptionViewModel;
                    Recording recording = self6.projectViewModel.current.value;
                    AsrSession asrClient = transcriptionViewModel.asrSession;
                    AsrSession.Listener resultCallback = transcriptionViewModel.asrListener;
                    OfflineAsr recognizer = asrClient.engine;
                    // The recognizer's callback is set to a session callback wrapping the view
                    // model's listener before its status is reset.
                    recognizer.callback = asrClient.new SessionCallback(resultCallback);
                    recognizer.resetStatus();
                    // Recognition starts only when the reset status is 4. Any other status is
                    // logged by name, but the state is still set to RECOGNIZING below.
                    if (recognizer.status != 4) {
                        Logger.warn("a",
                                "Error status in recognizeFile: " + ai.brivovia.offline.asr.StatusNames.statusName(recognizer.status));
                    } else {
                        recognizer.endRequested = false;
                        AudioSource source = new FileAudioSource(filePath);
                        AudioSource previous = (AudioSource) recognizer.stream;
                        // A previous audio source is stopped before the new file source replaces
                        // it.
                        if (previous != null) {
                            previous.stop();
                        }
                        recognizer.stream = source;
                        // The source feeds the recognizer, and recognize then starts the run.
                        source.drain = recognizer;
                        recognizer.recognize();
                    }
                    transcriptionViewModel.setState(TranscriptionViewModel.RecognitionState.RECOGNIZING, null);
                    // II. player:
                    try {
                        // prepared stays false until the player's listeners report otherwise.
                        self6.prepared = false;
                        self6.mediaPlayer.reset();
                        self6.mediaPlayer.setDataSource(filePath);
                        self6.mediaPlayer.prepare();
                        self6.mediaPlayer.setScreenOnWhilePlaying(true);

                        // callbacks:
                        self6.mediaPlayer.setOnPreparedListener(
                                new PreparedListener(self6, wakeLock));
                        self6.mediaPlayer.setOnCompletionListener(new CompletionListener(self6, 0));
                        self6.mediaPlayer.setOnErrorListener(new ErrorListener(self6, 0));

                        // Controls are enabled only when every player call above succeeds.
                        self6.setControlsEnabled(true);
                    } catch (Exception e) {
                        Logger.error(TranscriptionFooterFragment.TAG,
                                "MediaPlayer Load Error. err: " + e,
                                e
                        );
                        Snackbar.make(self6.requireActivity().findViewById(android.R.id.content),
                                self6.getString(R.string.transcription_audio_load_error),
                                Snackbar.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            default: {
                final TranscriptionContentFragment self8 = (TranscriptionContentFragment) this.target;
                View view = (View) this.extra;
                // Unboxing assumes a non-null Boolean; a null value would throw
                // NullPointerException.
                final boolean editing = (Boolean) obj;
                Objects.requireNonNull(self8);

                if (!editing) {
                    InputMethodManager imm = (InputMethodManager) self8.requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // When editing ends, the soft keyboard is hidden using the window token of the
                    // view passed as extra.
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                // refresh all items with the editing state as payload
                if (self8.adapter != null)
                    self8.adapter.notifyItemRangeChanged(0, self8.adapter.getItemCount(), editing ? "isEditing" : "NotEditing");
                break;
            }
        }
    }

    @Override
    public final Object apply(Object factory) {
        // For apply, target is the query and extra is the function that consumes the compiled
        // statement.
        SimpleSQLiteQuery statement = (SimpleSQLiteQuery) this.target;
        Function block = (Function) this.extra;

        // The argument is used as a SupportSQLiteDatabase, and the query's SQL text is compiled
        // into a statement.
        SupportSQLiteStatement compiled = ((SupportSQLiteDatabase) factory).compileStatement(statement.getSql());
        // bind arguments by type, indices start at 1
        statement.bindTo(compiled);
        // The function's result is returned unchanged to the caller.
        return block.apply(compiled);
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat windowInsets) {
        // For insets, target is the fragment and extra is the view that receives the top padding.
        final BaseDestinationFragment self8 = (BaseDestinationFragment) this.target;
        final View bottomNavigationView8 = (View) this.extra;
        Objects.requireNonNull(self8);
        Insets insets8 = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
        // top inset as padding:
        bottomNavigationView8.setPadding(0, insets8.top, 0, 0);
        // bottom inset as margin while the bottom navigation is gone:
        if (self8.bottomNavVisibility == View.GONE) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            mlp.bottomMargin = insets8.bottom;
            v.setLayoutParams(mlp);
        }
        // Returning CONSUMED keeps these insets from being passed on to child views.
        return WindowInsetsCompat.CONSUMED;
    }


}
