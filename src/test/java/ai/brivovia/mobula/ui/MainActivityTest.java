/*
 * Launches the app through Start and checks its first screens. It covers the recordings tab shown
 * first, switching to the home tab, back closing the app and releasing the recognizer, and a start
 * with no external storage.
 */
package ai.brivovia.mobula.ui;

import ai.brivovia.mobula.R;
import ai.brivovia.mobula.Start;
import ai.brivovia.offline.asr.OfflineAsr;

import android.os.Environment;
import android.view.View;

import androidx.navigation.NavController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import navigation.NavigationHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest {

    @Test
    public void launchShowsRecordingsTabThenHomeTabAndBackOnATabCloses() throws Exception {
        // Start.launch returns a controller already resumed and laid out, so views can be checked
        // at once.
        MainActivity activity = Start.launch().get();
        NavController nav = NavigationHelper.findNavController(activity).controller;
        assertEquals(R.id.transcriptionLandingFragment, nav.getCurrentDestination().getId());
        assertEquals(View.VISIBLE, activity.binding.bottomNavView.getVisibility());
        assertNotNull(activity.findViewById(R.id.btn_landing_transcription_record));

        // The bottom bar's item view has the destination's id, so clicking it switches to that
        // tab.
        activity.findViewById(R.id.homeLandingFragment).performClick();
        Start.idle();
        assertEquals(R.id.homeLandingFragment, nav.getCurrentDestination().getId());
        assertTrue(activity.binding.bottomNavView.getMenu().findItem(R.id.homeLandingFragment).isChecked());
        assertNotNull(activity.findViewById(R.id.home_menu_help));
        assertFalse(activity.isFinishing());

        // Back on a top-level tab finishes the activity rather than returning to the previous tab.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // the recognizer singleton is released whatever its status, so the next launch gets its own
        Start.stop();
        assertNull(OfflineAsr.instance);
    }

    /** Without external storage the app still starts, only without crash capture (slip: it crashed). */
    @Test
    public void startsWithoutExternalStorage() throws Exception {
        // An unknown storage state makes getExternalFilesDir return null, as the next line
        // asserts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNKNOWN);
        assertNull(RuntimeEnvironment.getApplication().getExternalFilesDir(null));
        MainActivity activity = Start.launch().get();
        assertNotNull(activity.findViewById(R.id.btn_landing_transcription_record));
        // Stopped here because this class has no @After to close the database.
        Start.stop();
    }
}
