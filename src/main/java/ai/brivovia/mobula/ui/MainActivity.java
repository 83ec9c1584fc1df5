/*
 * Builds the main screen's bottom navigation and wires it to the navigation controller, sets up
 * Xlog file logging and crash capture, and obtains the shared offline speech recognizer, pointing
 * its wav output at the storage folder. onCreate runs these steps in order, but returns right
 * after relaunching itself whenever saved state exists, so the later steps run only in a fresh
 * instance. Back and up get special handling at top-level destinations and when only one back
 * stack entry remains. onDestroy undoes the setup: it stops and clears the recognizer singleton,
 * detaches the layout listener and tears down the Xlog setup.
 */
package ai.brivovia.mobula.ui;

import ai.brivovia.mobula.R;

import ai.brivovia.offline.asr.OfflineAsr;

import asr.AudioSource;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import ai.brivovia.offline.asr.StatusNames;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import base.BaseActivity;

import core.DeepLinkRequest;
import databinding.ActivityMainBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.tencent.mars.xlog.Xlog;

import display.WindowUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import app.callbacks.DispatchingCallback;

import layout.LayoutObserver;
import layout.TopLevelDestinations;

import storage.AudioStorage;
import storage.AudioStorageConfig;
import storage.CrashReporter;

import logging.Logger;

import navigation.DeepLinkBuilder;
import navigation.Destination;
import navigation.DestinationGraph;
import navigation.NavigationController;
import navigation.NavigationHelper;

import collections.CollectionUtils;

import viewmodel.SdkInitViewModel;

import listeners.NavControllerListener;

import observer.ResultObserver;

import state.SdkInitState;

import pairs.ValuePair;

import splash.Api31SplashScreenImpl;
import splash.SplashScreenImpl;

import viewbinding.ViewBindings;

public class MainActivity extends BaseActivity {

    public static final int NO_VALUE = 0;

    /**
     * Called by BottomNavHeightListener with the bottom navigation's measured height, in pixels.
     */
    public interface HeightCallback {
        void setBottomMargin(int height);
    }

    public ActivityMainBinding binding;

    public SdkInitViewModel viewModel;

    /**
     * At these destinations back closes the activity, and up returns true without navigating.
     */
    public final TopLevelDestinations appBarConfiguration =
            new TopLevelDestinations(
                    Arrays.asList(R.id.transcriptionLandingFragment, R.id.homeLandingFragment),
                    0
            );

    /**
     * Height of the bottom navigation in pixels, or -1 until BottomNavHeightListener has measured
     * it.
     */
    public int bottomNavHeight = -1;
    public LayoutObserver layoutObserver;

    @Override
    public final void onBackPressed() {
        TopLevelDestinations configuration = this.appBarConfiguration;
        NavigationController navController =
                NavigationHelper.findNavController(this);
        boolean handled = false;
        // At a top-level destination back closes the activity with its exit transition instead of
        // going through the default handling.
        if (configuration.topLevelDestinationIds.contains(navController.getCurrentDestination().id)) {
            handled = true;
            finishAfterTransition();
        }

        if (!handled) {
            super.onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The API 31 variant is used on Android 12 and later, and the splash screen is installed
        // before super.onCreate as the first step.
        SplashScreenImpl splashScreen = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? new Api31SplashScreenImpl(this) : new SplashScreenImpl(this);
        splashScreen.install();

        super.onCreate(savedInstanceState);

        // Asks for edge-to-edge layout, so the window no longer pads content for the system bars.
        WindowUtils.setDecorFitsSystemWindows(this.getWindow(), false);

        // Relaunch as a fresh activity instead of restoring saved state
        if (savedInstanceState != null) {
            // Returning here skips all later setup, so this finishing instance has no view model
            // or layout observer; onDestroy checks both for null.
            finish();
            startActivity(new Intent(this, MainActivity.class));
            return;
        }

        // Init Xlog
        try {
            // The native libraries are loaded before the Xlog object is created. Any Throwable,
            // including a link error or a null external files folder, is only logged, so startup
            // goes on without file logging.
            System.loadLibrary("c++_shared");
            System.loadLibrary("marsxlog");
            (com.tencent.mars.xlog.a_2.b = new Xlog()).setConsoleLogOpen(0L, false);
            Context applicationContext = getApplicationContext();
            String separator = File.separator;
            Xlog.e(applicationContext.getFilesDir().getPath() + separator + AudioStorage.xlogCacheDirName,
                    getApplicationContext().getExternalFilesDir(null).getPath() + separator + "log");
            // The Logger switches are turned on only after every earlier step has succeeded.
            Logger.consoleEnabled = true;
            Logger.fileEnabled = true;
        } catch (Throwable t) {
            Logger.error("MainActivity", "Failed to init XLog: " + t, t);
        }

        // Crashes are captured in the external files folder, so only while there is one.
        if (getApplicationContext().getExternalFilesDir(null) != null) {
            Context applicationContext = getApplicationContext();
            CrashReporter crashReporter;
            // Crash logs go to a crash_log folder next to the Xlog log folder in external files.
            String logDirPath =
                    applicationContext.getExternalFilesDir(null).getPath() + File.separator + "crash_log";
            ResultObserver resultCallbackFunc =
                    new ResultObserver(this);
            crashReporter = new CrashReporter(logDirPath, resultCallbackFunc);
        }

        // The layout is inflated without a parent and bound by hand; a missing bottom navigation
        // view fails at once with the resource name in the message.
        View view = getLayoutInflater().inflate(R.layout.activity_main, null, false);
        BottomNavigationView bottomNavView =
                (BottomNavigationView) ViewBindings.findChildViewById(view, R.id.bottom_nav_view);
        if (bottomNavView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(view.getResources().getResourceName(R.id.bottom_nav_view)));
        }
        // The root of activity_main must be a ConstraintLayout for this cast to succeed.
        ConstraintLayout rootLayout = (ConstraintLayout) view;
        binding = new ActivityMainBinding(rootLayout, bottomNavView);
        setContentView(rootLayout);

        // Attaches the observer's global layout listener once, guarded by the same attached flag
        // that setHeightTracking and onDestroy use.
        layoutObserver = new LayoutObserver(this, binding.root);
        if (!layoutObserver.attached) {
            layoutObserver.view.getViewTreeObserver().addOnGlobalLayoutListener(layoutObserver.listener);
            layoutObserver.attached = true;
        }

        BottomNavigationView navigationBarView = binding.bottomNavView;

        NavigationController navController =
                NavigationHelper.findNavController(this);

        // Item selections on the bottom navigation are forwarded to the navigation controller.
        navigationBarView.setOnItemSelectedListener(new DispatchingCallback(navController, 11));

        // The weak reference keeps the controller's listener from holding the bottom navigation
        // view alive.
        WeakReference weakReference = new WeakReference(navigationBarView);

        NavControllerListener controllerListener =
                new NavControllerListener(weakReference, navController);

        navController.controller.addOnDestinationChangedListener(controllerListener);
        // The listener hears only about later changes, so when a destination is already on the
        // back stack it is called once by hand, with null arguments, so that it starts from the
        // current destination.
        if (!navController.controller.getBackStack().isEmpty()) {
            controllerListener.onDestinationChanged(navController.controller, navController.controller.getCurrentDestination(), null);
        }

        viewModel = new ViewModelProvider(this).get(SdkInitViewModel.class);

        // The bundled SDK version must not be lower than the configured required version
        if (!"2.4.3".matches("[0-9]+(\\.[0-9]+)*")) {
            throw new IllegalArgumentException("Invalid version format");
        }
        AudioStorageConfig storageConfig = AudioStorage.config;
        // Stays 1 when there is no storage config, so the check passes. Otherwise parts are
        // compared as numbers from left to right, and a missing part counts as 0. Against a
        // required 2.5, index 1 gives 4 < 5, so the result is -1 and startup throws. Against 2.4,
        // index 2 gives 3 > 0, so the result is 1. Against 2.4.3 every part ties, the result is 0,
        // and that also passes.
        int versionComparison = 1;
        if (storageConfig != null) {
            String[] currentParts = "2.4.3".split("\\.");
            // A required part that is not a number makes Integer.parseInt throw
            // NumberFormatException.
            String[] requiredParts = storageConfig.requiredVersion.split("\\.");
            int length = Math.max(currentParts.length, requiredParts.length);
            versionComparison = 0;
            for (int index = 0; index < length; index++) {
                int current = index < currentParts.length ? Integer.parseInt(currentParts[index]) : 0;
                int required = index < requiredParts.length ? Integer.parseInt(requiredParts[index]) : 0;
                if (current < required) {
                    versionComparison = -1;
                    break;
                }
                if (current > required) {
                    versionComparison = 1;
                    break;
                }
            }
        }
        if (versionComparison < 0) {
            throw new RuntimeException("SDK version too low. required: " + storageConfig.requiredVersion);
        }

        SdkInitState sdkInitState = this.viewModel.sdkInitState;
        DispatchingCallback completionCallback = new DispatchingCallback(this.viewModel, 9);
        OfflineAsr instance;
        // The recognizer is created only when no shared instance exists, so completionCallback
        // goes only to an instance created here; an existing instance keeps its earlier callback.
        // The view model's state then holds the same instance.
        synchronized (OfflineAsr.class) {
            if (OfflineAsr.instance == null) {
                synchronized (OfflineAsr.class) {
                    if (OfflineAsr.instance == null) {
                        OfflineAsr.instance = new OfflineAsr(this, completionCallback);
                    }
                }
            }
            instance = OfflineAsr.instance;
        }
        sdkInitState.offlineAsr = instance;

        String dir = AudioStorage.getWavStorageDir(
                this);

        // Set when the wav directory can't be created; the recognizer's output directory is then
        // left untouched and the user sees a snackbar.
        boolean shouldUseDefaultStorageDir = false;

        // Check and create directory if needed
        File outputDir = new File(dir);
        // An existing directory needs no work; mkdirs returns false when creation fails.
        if (!outputDir.isDirectory()) {
            if (!outputDir.mkdirs()) {
                String text =
                        getString(R.string.wav_storage_create_directory_fail);

                Snackbar.make(findViewById(android.R.id.content), text,
                        Snackbar.LENGTH_LONG).show();
                shouldUseDefaultStorageDir = true;

                Logger.error(
                        "MainActivity",
                        "Failed to create wav storage directory");
            }
        }

        if (!shouldUseDefaultStorageDir) {
            SdkInitViewModel viewModel = this.viewModel;
            Context context = this.getApplicationContext();
            // The directory is looked up again with the application context. A null result
            // disables wav storage by setting the recognizer's output directory to null, while a
            // directory that is missing or can't be written throws.
            String wavDir = AudioStorage.getWavStorageDir(context);
            OfflineAsr offlineAsr = viewModel.sdkInitState.offlineAsr;
            if (offlineAsr != null) {
                String message;
                if (wavDir != null) {
                    File wavDirFile = new File(wavDir);
                    if (!wavDirFile.isDirectory() || !wavDirFile.canWrite()) {
                        throw new IllegalArgumentException("dir is not a directory or not writable");
                    }
                    message = "Setting wav storage directory to: " + wavDir;
                } else {
                    message = "Disable wav storage.";
                }
                Logger.info(message);
                offlineAsr.outputDir = wavDir;
            }
        }

        // Init results go to a ResultObserver that has this activity as its lifecycle owner.
        this.viewModel.initState.observe(this, new ResultObserver(this));
    }

    /**
     * At a top-level destination this returns true without navigating. With more than one back
     * stack entry it defers to navigateUp. With exactly one entry it rebuilds a task stack and
     * finishes this activity, and it returns false only when no rebuild applies.
     */
    @Override
    public final boolean onSupportNavigateUp() {
        TopLevelDestinations configuration = this.appBarConfiguration;
        NavigationController navController = NavigationHelper.findNavController(this);
        boolean isTopLevel = configuration.topLevelDestinationIds
                .contains(navController.getCurrentDestination().id);
        boolean handled = true;
        if (!isTopLevel) {
            if (navController.getDestinationCountOnBackStack() == 1) {
                // Only one entry left: relaunch the task one level up, or up the explicit deep link stack
                Activity activity = navController.activity;
                Intent intent;
                BaseBundle extras;
                if (activity != null && (intent = activity.getIntent()) != null) {
                    extras = intent.getExtras();
                } else {
                    extras = null;
                }
                int[] deepLinkIds = extras == null ? null
                        : extras.getIntArray("android-support-nav:controller:deepLinkIds");
                // Without deep link ids, the loop walks up while each parent's start destination
                // is the child just left. Example: current C is the start of graph G, and G's
                // parent R starts at X, so the loop passes G, stops at R and relaunches at R.
                // Reaching the root leaves parent null, and up is then not handled.
                if (deepLinkIds == null) {
                    Destination destination = navController.getCurrentDestination();
                    DestinationGraph parent;
                    int childId;
                    do {
                        childId = destination.id;
                        parent = destination.parent;
                        destination = parent;
                    } while (parent != null && parent.startDestinationId == childId);
                    if (parent != null) {
                        Bundle args = new Bundle();
                        Activity launchingActivity = navController.activity;
                        if (launchingActivity != null && launchingActivity.getIntent() != null) {
                            // The launching intent, together with any arguments matched from the
                            // graph's deep links, is passed on only when that intent carries data.
                            if (navController.activity.getIntent().getData() != null) {
                                args.putParcelable("android-support-nav:controller:deepLinkIntent",
                                        navController.activity.getIntent());
                                DestinationGraph graph = navController.graph;
                                Intent launchIntent = navController.activity.getIntent();
                                Destination.DeepLinkMatch match = graph.matchDeepLink(new DeepLinkRequest(launchIntent));
                                if (match != null) {
                                    args.putAll(match.destination.addInDefaultArgs(match.matchingArgs));
                                }
                            }
                        }
                        DeepLinkBuilder builder = new DeepLinkBuilder(navController);
                        int parentId = parent.id;
                        // The builder is reset so that the new stack holds only the parent
                        // destination.
                        builder.destinations.clear();
                        builder.destinations.add(new DeepLinkBuilder.DeepLinkDestination(parentId, null));
                        if (builder.graph != null) {
                            builder.fillInIntent();
                        }
                        builder.intent.putExtra("android-support-nav:controller:deepLinkExtras", args);
                        // The rebuilt stack is launched and this activity is then finished, so it
                        // is not left behind the new stack.
                        builder.createTaskStackBuilder().startActivities();
                        Activity current = navController.activity;
                        if (current != null) {
                            current.finish();
                        }
                        return handled;
                    }
                } else if (navController.deepLinkHandled) {
                    Intent deepLinkIntent = navController.activity.getIntent();
                    Bundle deepLinkExtras = deepLinkIntent.getExtras();
                    int[] ids = deepLinkExtras.getIntArray("android-support-nav:controller:deepLinkIds");
                    ArrayList<Integer> deepLinkIdList = new ArrayList<>(ids.length);
                    for (int id : ids) {
                        deepLinkIdList.add(Integer.valueOf(id));
                    }
                    ArrayList<Bundle> deepLinkArgs =
                            deepLinkExtras.getParcelableArrayList("android-support-nav:controller:deepLinkArgs");
                    // The last id is the current leaf, and it is dropped together with its
                    // arguments, so ids and arguments stay aligned by index: ids [A, B, C] leave
                    // [A, B] for the rebuild.
                    int leafId = ((Number) CollectionUtils.removeLast(deepLinkIdList)).intValue();
                    if (deepLinkArgs != null) {
                        CollectionUtils.removeLast(deepLinkArgs);
                    }
                    if (!deepLinkIdList.isEmpty()) {
                        Destination leaf = navController.findDestination(navController.getGraph(), leafId);
                        // A leaf that is itself a graph is compared by the id of its start
                        // destination.
                        int targetId = leaf instanceof DestinationGraph
                                ? DestinationGraph.Companion.findStartDestination((DestinationGraph) leaf).id
                                : leafId;
                        Destination current = navController.getCurrentDestination();
                        // The stack is rebuilt only when the current destination is that leaf;
                        // otherwise control falls through to returning false.
                        if (current != null && targetId == current.id) {
                            DeepLinkBuilder builder = new DeepLinkBuilder(navController);
                            // The new stack's extras carry the original deep link intent plus any
                            // extras that intent was given.
                            Bundle args = Logger.bundleOf(
                                    new ValuePair<>("android-support-nav:controller:deepLinkIntent", deepLinkIntent));
                            Bundle extraArgs = deepLinkExtras.getBundle("android-support-nav:controller:deepLinkExtras");
                            if (extraArgs != null) {
                                args.putAll(extraArgs);
                            }
                            builder.intent.putExtra("android-support-nav:controller:deepLinkExtras", args);
                            int index = 0;
                            for (Integer destinationId : deepLinkIdList) {
                                Bundle destinationArgs = deepLinkArgs == null ? null : deepLinkArgs.get(index);
                                builder.destinations.add(
                                        new DeepLinkBuilder.DeepLinkDestination(destinationId.intValue(), destinationArgs));
                                if (builder.graph != null) {
                                    builder.fillInIntent();
                                }
                                index++;
                            }
                            builder.createTaskStackBuilder().startActivities();
                            Activity launchingActivity = navController.activity;
                            if (launchingActivity != null) {
                                launchingActivity.finish();
                            }
                            return handled;
                        }
                    }
                }
                // None of the cases above applied, so up is reported as not handled.
                handled = false;
            } else {
                handled = navController.navigateUp();
            }
        }
        return handled;
    }

    /**
     * GONE also takes the bar out of the layout, so it uses no space while hidden.
     */
    public final void setNavigationVisible(boolean visible) {
        binding.bottomNavView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Adds or removes the layout observer's listener; the attached flag keeps it from being
     * registered twice or removed when it was never registered.
     */
    public final void setHeightTracking(boolean enable) {
        if (enable) {
            LayoutObserver observer = layoutObserver;
            if (!observer.attached) {
                observer.view.getViewTreeObserver().addOnGlobalLayoutListener(observer.listener);
                observer.attached = true;
            }
        } else {
            LayoutObserver observer = layoutObserver;
            if (observer.attached) {
                observer.view.getViewTreeObserver().removeOnGlobalLayoutListener(observer.listener);
                observer.attached = false;
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();

        // Logging is flushed on each pause, so output is written before a later onDestroy, which
        // may never be called.
        Logger.flush();
    }

    @Override
    public final void onDestroy() {
        // viewModel is null when onCreate returned early to relaunch.
        if (viewModel != null) {
            SdkInitState sdkInitState = this.viewModel.sdkInitState;
            OfflineAsr asr = sdkInitState.offlineAsr;

            if (asr != null) {
                // The status check, the stop request and the clearing of the singleton all happen
                // while holding the recognizer's own lock.
                synchronized (asr) {
                    // Statuses 1 and 2 are only logged; any other status sends command 1 and
                    // stops the audio source.
                    if (!(asr.status == 1 ||
                            asr.status == 2)) {

                        asr.sendCommand(1);

                        AudioSource audioSource = (AudioSource) asr.stream;
                        if (audioSource != null) {
                            audioSource.requestStop();
                        }

                    } else {
                        Logger.warn("a", "Error status in destroy: " + StatusNames.statusName(asr.status));
                    }
                    // Clearing the singleton lets the next onCreate build a new recognizer with
                    // its own init callback.
                    OfflineAsr.instance = null;
                }

                // The view model's state drops its reference too, so it no longer points at the
                // stopped recognizer.
                sdkInitState.offlineAsr = null;
            }
        }

        // layoutObserver is null after an early return in onCreate, and the listener is removed
        // only while still attached.
        if (layoutObserver != null && layoutObserver.attached) {
            layoutObserver.view.getViewTreeObserver().removeOnGlobalLayoutListener(layoutObserver.listener);
            layoutObserver.attached = false;
        }

        // Tears down the Xlog setup from onCreate, but only if that setup was created. Each tag is
        // checked again under the lock before release, so a tag removed in the meantime is
        // skipped.
        if (com.tencent.mars.xlog.a_2.b != null) {
            com.tencent.mars.xlog.a_2.b.appenderClose();

            for (Object item : com.tencent.mars.xlog.a_2.c.entrySet()) {
                Map.Entry entry = (Map.Entry) item;
                String tag = (String) entry.getKey();
                synchronized (com.tencent.mars.xlog.a_2.c) {
                    if (com.tencent.mars.xlog.a_2.b != null && com.tencent.mars.xlog.a_2.c.containsKey(tag)) {
                        com.tencent.mars.xlog.a_2.c_2 instance =
                                (com.tencent.mars.xlog.a_2.c_2) com.tencent.mars.xlog.a_2.c.remove(tag);

                        com.tencent.mars.xlog.a_2.b.releaseXlogInstance(tag);
                        instance.a = -1L;
                    }
                }
            }
        }

        super.onDestroy();
    }
}
