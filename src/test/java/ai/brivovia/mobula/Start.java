package ai.brivovia.mobula;

import ai.brivovia.mobula.model.database.MobulaDatabase;
import ai.brivovia.mobula.ui.MainActivity;
import ai.brivovia.offline.asr.OfflineAsr;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches MainActivity in Robolectric as the launcher intent does, with the stand-ins
 * running, and saves a PNG of the screen to target/start.png. Tests call {@link #launch()} and
 * {@link #activity()} to drive the running app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    private static ActivityController<MainActivity> controller;

    /** Starts the stand-ins and MainActivity; returns the activity's controller, resumed and laid out. */
    public static ActivityController<MainActivity> launch() throws Exception {
        // Installed before the activity is built, so the app finds them from its first screen.
        devserver.AccountServer.start();
        host.DocumentStorage.install();
        host.ShadowWavMetadataRetriever.installPlayer();
        // the microphone hears a 16 kHz mono WAV file when one is named (silence otherwise)
        String microphone = System.getProperty("mobula.microphone");
        if (microphone != null) {
            host.WavMicrophone.install(microphone, 1);
        }
        // the recognizer is a process-wide singleton: each launch builds its own
        OfflineAsr.instance = null;
        // so is the view model factory, which keeps the first test's Application (its preferences and files)
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        // With the cached factory cleared, the next request builds a new one on the current
        // Application.
        factory.set(null, null);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("ai.brivovia.mobula", MainActivity.class.getName());
        // setup() drives create, start, resume and visible, so the activity is shown and laid out.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Drains work the startup posted, so tests begin from a settled screen.
        idle();
        return controller;
    }

    /** Destroys the activity launched last, if it still stands, and closes the app's database for the next test. */
    public static void stop() {
        if (controller != null) {
            // Lifecycle order: pause, then stop, then destroy.
            controller.pause().stop().destroy();
            controller = null;
        }
        if (MobulaDatabase.instance != null) {
            MobulaDatabase.instance.close();
            // Cleared after closing so the next launch opens the database anew.
            MobulaDatabase.instance = null;
        }
    }

    /** The screen the nav host shows now. */
    public static Fragment screen() {
        return activity().getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Runs call on the app's database thread and returns its result. */
    public static <T> T onDb(Callable<T> call) throws Exception {
        // Blocks until the call is done; its exception comes back wrapped in an
        // ExecutionException.
        return MobulaDatabase.executor.submit(call).get();
    }

    public static ActivityController<MainActivity> controller() {
        return controller;
    }

    public static MainActivity activity() {
        // Valid only after launch(); before that the controller is null.
        return controller.get();
    }

    /** Runs what is queued on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saves a PNG of the activity's window under target/ and returns its file. */
    public static File screenshot(String name) throws IOException {
        // Runs pending posts and layout first, so the picture shows the settled screen.
        idle();
        View decor = activity().getWindow().getDecorView();
        // The decor view must already be laid out: createBitmap throws for a width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The target directory must exist, or the stream cannot be opened.
        File file = new File("target", name);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void start() throws Exception {
        launch();
        System.out.println("Screen saved to " + screenshot("start.png").getAbsolutePath());
    }
}
