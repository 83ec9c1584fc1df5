package app.callbacks;

import ai.brivovia.mobula.R;
import ai.brivovia.mobula.ui.destination.ExportFragment;
import ai.brivovia.mobula.ui.destination.LoginFragment;
import ai.brivovia.mobula.ui.destination.ProjectItemHandler;
import ai.brivovia.mobula.ui.destination.RegisterFragment;
import ai.brivovia.mobula.ui.destination.SwipeLayoutListener;
import ai.brivovia.mobula.ui.destination.TranscriptionLandingFragment;
import ai.brivovia.mobula.ui.destination.base.BaseDestinationFragment;
import ai.brivovia.mobula.ui.utils.TextProgressbar;
import ai.brivovia.offline.asr.OfflineAsr;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.SavedStateHandle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.animator.SwipeDismissAnimator;
import app.auth.AuthResult;
import app.common.NavigationHelper;
import app.common.Resource;
import app.content.SaveTask;
import app.content.TranscriptItem;
import app.fastscroll.RecyclerViewScrollAdapter;
import app.fastscroll.ScrollBarAnimator;
import app.fastscroll.ScrollPopupStyles;
import app.fastscroll.SwipeDragHelper;
import app.fastscroll.ViewAdapterProvider;
import app.function.Transform;
import app.geometry.InsetValues;
import app.graphics.ResourceUtils;
import logging.Logger;
import app.model.TranscriptionItem;
import app.recording.Recording;
import app.sqlhelper.AutoClosingOpenHelper;
import app.sqlite.SqlDatabase;
import app.sqlite.SqlStatement;
import app.support.AsrClient;
import app.support.ErrorHandler;
import app.swipe.ItemSlideAnimator;
import app.swipe.SwipeManager;
import app.swipe.SwipeableWrapperAdapter;
import app.tasks.ResultListener;
import app.touchguard.TouchGuardManager;
import app.transcription.CompletionListener;
import app.transcription.ErrorListener;
import app.transcription.PreparedListener;
import app.transcription.TranscriptionBaseFragment;
import app.transcription.TranscriptionFooterFragment;
import app.transcription.TranscriptionFragment2;
import app.user.UserProfile;
import app.view.InsetsListener;
import app.view.WindowInsetsData;
import app.viewmodel.ProjectViewModel;
import app.viewmodel.TranscriptionViewModel;

import asr.AudioSource;
import asr.FileAudioSource;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.IntStream;

// Shared callback; what it does depends on kind.
public final class RegisterSuccessObserver
        implements ResultListener, Observer, InsetsListener, Transform {
    /**
     * extra1 becomes target and extra2 becomes extra. Their types must match the casts in the
     * branch for this kind, or the callback throws ClassCastException when it fires.
     */
    public RegisterSuccessObserver(Object extra1, Object extra2, int _kind) {
        this.kind = _kind;
        this.target = extra1;
        this.extra = extra2;
    }

    public final int kind;

    public final Object target;
    // extra field:
    public final Object extra;


    @Override
    public final void onResult(Object obj) {
        switch (this.kind) {
            case 0: {
                final ExportFragment self = (ExportFragment) this.target;
                final SharedPreferences preferences = (SharedPreferences) this.extra;
                final List<TranscriptItem> items = (List<TranscriptItem>) obj;
                Objects.requireNonNull(self);
                // list initial:
                self.segments = new ArrayList<>();
                for (TranscriptItem transcript : items) {
                    self.segments.add(new TranscriptionItem(self.viewModel.settings, transcript));
                }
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
                // An empty result list is never submitted.
                if (results.size() != 0) {
                    // an unfinished recording's last result is left out
                    if (!projectViewModel.selected.value.finished) {
                        // subList is a view of the same list. With 5 results for an unfinished
                        // recording, the first 4 are submitted. With a single result, an empty
                        // list is submitted.
                        results = results.subList(0, results.size() - 1);
                    }
                    fragment.transcriptionViewModel.submitResults(results);
                }
                break;
            }
        }
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 1: {
                final LoginFragment self = (LoginFragment) this.target;
                final Resource res = (Resource) this.extra;
                UserProfile param = (UserProfile) obj;
                // return back to home page:
                Objects.requireNonNull(self);
                // A null profile is skipped, so the observer can fire again once the profile
                // arrives. Navigation happens only for the user this login returned.
                if (param != null && ((AuthResult) res.data).getUserId().equals(param.userId)) {
                    NavigationHelper.findNavController(self).popBackStack();
                }
                break;
            }
            case 2: {
                final RegisterFragment self3 = (RegisterFragment) this.target;
                final SavedStateHandle stateHandle = (SavedStateHandle) this.extra;
                final Resource res3 = (Resource) obj;
                // re-enable the input:
                ((TextProgressbar) self3.binding.progressBar).hide();
                ((EditText) self3.binding.emailInput).setEnabled(true);
                ((EditText) self3.binding.passwordInput).setEnabled(true);
                ((EditText) self3.binding.codeInput).setEnabled(true);
                // The inputs above are re-enabled for every status. Statuses other than 3 and 4 do
                // nothing else.
                if (res3.status == 3) {
                    // The flag is set in saved state before the profile observer is registered, so
                    // it is present even if the profile never matches.
                    stateHandle.set("REGISTER_SUCCESSFUL", Boolean.TRUE);
                    // wait for the profile of the new user:
                    self3.viewModel.getUserProfile().observe(self3.getViewLifecycleOwner(), new RegisterSuccessObserver(self3, res3, 3));
                } else if (res3.status == 4) {
                    // Only -1001 and -1010 get dedicated messages. Every other code goes to
                    // ErrorHandler.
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
                    // Every status-4 result is logged, whichever message was shown.
                    Logger.error("RegisterFragment", "Register error: " + res3, res3.error);
                }
                break;
            }
            case 3: {
                final RegisterFragment self2 = (RegisterFragment) this.target;
                final Resource res2 = (Resource) this.extra;
                UserProfile param2 = (UserProfile) obj;
                Objects.requireNonNull(self2);

                // Same match as the login case: only this registration's user triggers the success
                // notice.
                if (param2 != null && ((AuthResult) res2.data).getUserId().equals(param2.userId)) {
                    self2.notifySuccess(R.string.register_success_register, false);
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
                    final boolean listEqual = list5 == obj5 ||
                            ((list5 != null && obj5 != null) && (list5.size() == obj5.size())
                                    && IntStream.range(0, list5.size()).allMatch(
                                    index -> {
                                        Recording a5 = list5.get(index), b5 = obj5.get(index);
                                        // Items count as equal by reference or by matching
                                        // createdAt, duration, title, note, state and type. Lists
                                        // must also have the same size.
                                        return a5 == b5 || (a5.getCreatedAt() == b5.getCreatedAt() && a5.duration == b5.duration
                                                && Objects.equals(a5.title, b5.title)
                                                && Objects.equals(a5.note, b5.note)
                                                && a5.state == b5.state && a5.type == b5.type);
                                    }
                            )
                    );
                    // An unchanged list returns here without rebuilding the adapter or the touch
                    // helpers.
                    if (listEqual) return;
                }
                self5.projects = obj5;

                // stop the shimmer and hide it:
                ((ShimmerFrameLayout) self5.binding.shimmerLayout).stopShimmer();
                ((ShimmerFrameLayout) self5.binding.shimmerLayout).setVisibility(View.GONE);

                // setup recycler view:
                final RecyclerView recyclerView5 = (RecyclerView) self5.binding.recyclerView;

                // fast scroller, default style first, then md2 style:
                Context defaultContext = recyclerView5.getContext();
                ResourceUtils.getDrawable(defaultContext, R.drawable.afs_track);
                ResourceUtils.getDrawable(defaultContext, R.drawable.afs_thumb);
                ViewStyler defaultStyler = ScrollPopupStyles.standard;
                Context md2Context = recyclerView5.getContext();
                Drawable md2TrackDrawable = ResourceUtils.getDrawable(md2Context, R.drawable.afs_md2_track);
                Drawable md2ThumbDrawable = ResourceUtils.getDrawable(md2Context, R.drawable.afs_md2_thumb);
                ViewStyler md2Styler = ScrollPopupStyles.material2;

                // scroller of recycler view:
                DateTabLabels dateTabLabels = new DateTabLabels(obj5);
                ViewStyler popupStyler = ViewStyler.INSTANCE;

                SwipeDragHelper.ViewAdapter viewAdapter;
                if (recyclerView5 instanceof ViewAdapterProvider) {
                    viewAdapter = ((ViewAdapterProvider) recyclerView5).getViewAdapter();
                } else {
                    viewAdapter = new RecyclerViewScrollAdapter(recyclerView5, dateTabLabels);
                }
                // The md2 drawables are the ones used. The fast scroller uses the view's own
                // adapter when it provides one, otherwise one labelled from obj5.
                new SwipeDragHelper(
                        recyclerView5,
                        viewAdapter,
                        md2TrackDrawable,
                        md2ThumbDrawable,
                        popupStyler,
                        new ScrollBarAnimator(recyclerView5)
                );

                // A new guard and a new SwipeManager are made on each rebuild. Their "already set"
                // checks below therefore pass for these fresh instances.
                TouchGuardManager touchGuard = new TouchGuardManager();
                self5.scrollListener = touchGuard;
                touchGuard.interceptScrolling = true;
                if (!touchGuard.enabled) {
                    touchGuard.enabled = true;
                }

                // enable swiping feature:
                self5.itemTouchHelper = new SwipeManager();
                self5.requireContext();

                // adapter:
                TranscriptionLandingFragment.ProjectAdapter projectAdapter = new
                        TranscriptionLandingFragment.ProjectAdapter(self5.projects);
                projectAdapter.itemListener = new ProjectItemHandler(self5, projectAdapter, viewModel5);

                // wrap the adapter for swiping:
                SwipeManager swipeManager = self5.itemTouchHelper;
                Objects.requireNonNull(swipeManager);
                // The swipe wrapper requires stable IDs. An adapter without them throws here
                // before anything is attached.
                if (!projectAdapter.hasStableIds()) {
                    throw new IllegalArgumentException("The passed adapter does not support stable IDs");
                }
                if (swipeManager.wrappedAdapter != null) {
                    throw new IllegalStateException("already have a wrapped adapter");
                }
                self5.subscription = swipeManager.wrappedAdapter = new SwipeableWrapperAdapter<>(swipeManager, projectAdapter);

                SimpleItemAnimator animator5 = new SwipeDismissAnimator();
                animator5.setSupportsChangeAnimations(false);

                // The layout manager must be set before the swipe manager is attached, because its
                // orientation is read there.
                recyclerView5.setLayoutManager(
                        new LinearLayoutManager(self5.requireContext(), RecyclerView.VERTICAL, false));
                recyclerView5.setAdapter(self5.subscription);
                recyclerView5.setHasFixedSize(true);
                recyclerView5.setItemAnimator(animator5);

                // attach the touch guard:
                TouchGuardManager guard = self5.scrollListener;
                RecyclerView.OnItemTouchListener guardListener = guard.itemTouchListener;
                if (guardListener == null) {
                    throw new IllegalStateException("Accessing released object");
                }
                if (guard.recyclerView != null) {
                    throw new IllegalStateException("RecyclerView instance has already been set");
                }
                guard.recyclerView = recyclerView5;
                // Added before the swipe manager's listener, so RecyclerView offers touch events
                // to the guard first.
                recyclerView5.addOnItemTouchListener(guardListener);
                guard.touchSlop = ViewConfiguration.get(recyclerView5.getContext()).getScaledTouchSlop();

                // attach the swipe manager:
                SwipeManager swipe = self5.itemTouchHelper;
                if (swipe.itemTouchListener == null) {
                    throw new IllegalStateException("Accessing released object");
                }
                if (swipe.recyclerView != null) {
                    throw new IllegalStateException("RecyclerView instance has already been set");
                }
                RecyclerView.LayoutManager layoutManager = recyclerView5.getLayoutManager();
                LinearLayoutManager manager;
                int orientation;
                // GridLayoutManager and LinearLayoutManager both report orientation. Any layout
                // manager other than these and StaggeredGridLayoutManager yields -1 and throws.
                if (layoutManager instanceof GridLayoutManager) {
                    manager = (GridLayoutManager) layoutManager;
                    orientation = manager.getOrientation();
                } else if (!(layoutManager instanceof LinearLayoutManager)) {
                    if (layoutManager instanceof StaggeredGridLayoutManager) {
                        orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
                    } else {
                        orientation = -1;
                    }
                } else {
                    manager = (LinearLayoutManager) layoutManager;
                    orientation = manager.getOrientation();
                }
                if (orientation == -1) {
                    throw new IllegalStateException("failed to determine layout orientation");
                }
                swipe.recyclerView = recyclerView5;
                recyclerView5.addOnItemTouchListener(swipe.itemTouchListener);
                ViewConfiguration configuration = ViewConfiguration.get(recyclerView5.getContext());
                swipe.touchSlop = configuration.getScaledTouchSlop();
                swipe.minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
                swipe.maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
                // Five times the touch slop, for example 24 px of slop gives 120 px.
                swipe.swipeThreshold = swipe.touchSlop * 5;
                SwipeableWrapperAdapter<RecyclerView.ViewHolder> swipeAdapter = swipe.wrappedAdapter;
                // 8dp, rounded to pixels
                (swipe.slideAnimator = new ItemSlideAnimator(swipeAdapter)).minSlideDistance = (int) (recyclerView5.getResources().getDisplayMetrics().density * 8.0F + 0.5F);
                swipe.vertical = orientation == RecyclerView.VERTICAL;
                swipe.handler = new SwipeManager.SwipeHandler(swipe);

                recyclerView5.getViewTreeObserver().addOnGlobalLayoutListener(
                        new SwipeLayoutListener(self5, projectAdapter)
                );
                break;
            }
            case 7: {
                final TranscriptionFooterFragment self6 = (TranscriptionFooterFragment) this.target;
                final PowerManager.WakeLock wakeLock = (PowerManager.WakeLock) this.extra;
                final String filePath = (String) obj;
                Objects.requireNonNull(self6);
                // A null path does nothing: recognition and playback are not started.
                if (filePath != null) {
                    // I. recognize the file:
                    TranscriptionViewModel transcriptionViewModel = self6.transcriptionViewModel;
                    Recording recording = self6.projectViewModel.selected.value;
                    String languageCode = recording.languageCode;
                    int modelType = recording.modelType;
                    AsrClient asrClient = transcriptionViewModel.asrClient;
                    AsrClient.ResultCallback resultCallback = transcriptionViewModel.resultCallback;
                    OfflineAsr recognizer = asrClient.recognizer;
                    recognizer.listener = asrClient.new RecognitionListener(resultCallback);
                    recognizer.initialize();
                    // Recognition starts only if initialize leaves status 4. The state is set to
                    // RECOGNIZING in both cases.
                    if (recognizer.status != 4) {
                        Logger.warn("a",
                                "Error status in recognizeFile: " + androidx.activity.result.d_2.y(recognizer.status));
                    } else {
                        recognizer.cancelled = false;
                        AudioSource source = new FileAudioSource(filePath);
                        AudioSource previous = (AudioSource) recognizer.audioSource;
                        // The previous audio source is stopped before being replaced, so two
                        // sources never feed the recognizer.
                        if (previous != null) {
                            previous.stop();
                        }
                        // The sample rate is copied before the source is attached.
                        source.sampleRate = recognizer.sampleRate;
                        recognizer.audioSource = source;
                        source.recognizer = recognizer;
                        recognizer.recognize(languageCode, modelType);
                    }
                    transcriptionViewModel.setState(TranscriptionViewModel.State.RECOGNIZING, null);
                    // II. player:
                    try {
                        self6.prepared = false;
                        // MediaPlayer must be reset to the idle state before setDataSource can be
                        // called again.
                        self6.mediaPlayer.reset();
                        self6.mediaPlayer.setDataSource(filePath);
                        self6.mediaPlayer.prepare();
                        self6.mediaPlayer.setScreenOnWhilePlaying(true);

                        // callbacks:
                        self6.mediaPlayer.setOnPreparedListener(
                                new PreparedListener(self6, wakeLock));
                        self6.mediaPlayer.setOnCompletionListener(new CompletionListener(self6, 0));
                        self6.mediaPlayer.setOnErrorListener(new ErrorListener(self6, 0));

                        // Controls are enabled only when every player step succeeded. On failure
                        // they keep their previous state and a snackbar is shown.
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
                final TranscriptionFragment2 self8 = (TranscriptionFragment2) this.target;
                View view = (View) this.extra;
                final boolean editing = (Boolean) obj;
                Objects.requireNonNull(self8);

                // Handles every kind not listed above.
                if (!editing) {
                    InputMethodManager imm = (InputMethodManager) self8.requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden only when editing turns off.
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
        AutoClosingOpenHelper.AutoClosingStatement statement = (AutoClosingOpenHelper.AutoClosingStatement) this.target;
        Transform block = (Transform) this.extra;

        // A new statement is compiled on each call. The value returned is whatever block returns
        // for it.
        SqlStatement compiled = ((SqlDatabase) factory).compileStatement(statement.sql);
        List<Object> list = statement.bindArgs;
        // bind arguments by type, indices start at 1
        for (int i = 0; i < list.size(); i++) {
            // Bind indices start at 1: the list [null, 5L] gives bindNull(1) and bindLong(2, 5).
            int bindIndex = i + 1;
            Object obj = list.get(i);
            if (obj == null) {
                compiled.bindNull(bindIndex);
            } else if (obj instanceof Long) {
                compiled.bindLong(bindIndex, ((Long) obj).longValue());
            } else if (obj instanceof Double) {
                compiled.bindDouble(bindIndex, ((Double) obj).doubleValue());
            } else if (obj instanceof String) {
                compiled.bindString(bindIndex, (String) obj);
            } else if (obj instanceof byte[]) {
                compiled.bindBlob(bindIndex, (byte[]) obj);
            }
        }
        return block.apply(compiled);
    }

    @Override
    public final WindowInsetsData onApplyInsets(View v, WindowInsetsData windowInsets) {
        final BaseDestinationFragment self8 = (BaseDestinationFragment) this.target;
        final View bottomNavigationView8 = (View) this.extra;
        Objects.requireNonNull(self8);
        InsetValues insets8 = windowInsets.getInsets(7);
        // top inset as padding:
        bottomNavigationView8.setPadding(0, insets8.top, 0, 0);
        // bottom inset as margin while the bottom navigation is gone:
        if (self8.bottomNavVisibility == View.GONE) {
            // The margin changes only while the bottom navigation is GONE. Otherwise the existing
            // margin is kept.
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            mlp.bottomMargin = insets8.bottom;
            v.setLayoutParams(mlp);
        }
        // CONSUMED is returned whichever branch ran.
        return WindowInsetsData.CONSUMED;
    }


}
