/*
 * Drives settings, about, legal pages, help, feedback, file logging and crash capture under
 * Robolectric. Before each test it starts AccountServer and then launches the main activity.
 * Screens are reached through the home menu of the bottom navigation or through the NavController.
 * Every click or pop idles the main looper, so the destination id is settled before it is
 * asserted. signIn sends request type 3 and then type 2 through ApiClient and passes the second
 * reply to the app's register callbacks, which set AuthViewModel's current user. The feedback
 * tests compare what AccountServer recorded against the form fields.
 */
package ai.brivovia.mobula.ui.destination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ai.brivovia.mobula.R;
import ai.brivovia.mobula.Start;
import ai.brivovia.mobula.ui.MainActivity;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import devserver.AccountServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.auth.RegisterRequestCallback;
import app.viewmodel.RegisterCallback;
import logging.Logger;
import util.ApiClient;
import viewmodel.AuthViewModel;

/** Settings, about and legal pages, help, feedback, logging and crash capture, driven from the start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsHelpFeedbackTest {
    private MainActivity activity;

    @Before
    public void launch() throws Exception {
        AccountServer.start();
        activity = start();
    }

    /**
     * Also used inside a test to launch the app a second time.
     */
    private static MainActivity start() throws Exception {
        return Start.launch().get();
    }

    @After
    public void closeDatabase() {
        Start.stop();
    }

    /**
     * Sleeps 10 ms and runs the due main-looper tasks, up to 1500 times, stopping as soon as the
     * condition holds. The final assert fails the test if the condition never became true.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private NavController nav() {
        return ((NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment))
                .getNavController();
    }

    private int current() {
        return nav().getCurrentDestination().getId();
    }

    /**
     * The generic return type spares callers a cast. A wrong target type fails with
     * ClassCastException at the assignment.
     */
    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pops the NavController directly, bypassing the back dispatcher. The popup test uses the
     * dispatcher instead because it needs the back callbacks.
     */
    private void back() {
        nav().popBackStack();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Selects the home tab first so the home menu items exist before clicking one.
     */
    private void openHomeMenu(int item) {
        ((BottomNavigationView) view(R.id.bottom_nav_view)).setSelectedItemId(R.id.homeLandingFragment);
        shadowOf(Looper.getMainLooper()).idle();
        click(item);
    }

    /**
     * Each call returns the single instance held in the activity's ViewModelStore.
     */
    private AuthViewModel viewModel() {
        return new ViewModelProvider(activity).get(AuthViewModel.class);
    }

    /** Registers phone on the server stand-in with the code it issued; the app's callbacks sign it in. */
    private void signIn(String phone) throws Exception {
        AuthViewModel vm = viewModel();
        // The one-element array lets the lambda report back to this thread.
        boolean[] sent = new boolean[1];
        Map<String, Object> ask = ApiClient.createParams(null);
        ask.put("phone", phone);
        ask.put("type", 1);
        // The flag is set only when the reply's status equals 3.
        ApiClient.request(activity.getApplication(), 3, ask, reply -> sent[0] = reply.status == 3);
        waitFor(() -> sent[0]);
        Map<String, Object> register = ApiClient.createParams(null);
        register.put("name", phone);
        register.put("pwd", "pw");
        register.put("phone", phone);
        // The second argument 1 matches the "type" sent in the first request.
        register.put("code", AccountServer.code(phone, 1));
        // The reply goes through RegisterRequestCallback and RegisterCallback, so the user is
        // signed in by the app's own path. The wait then ends once currentUser is set.
        ApiClient.request(activity.getApplication(), 2, register,
                new RegisterRequestCallback(vm.authService, new RegisterCallback(vm)));
        waitFor(() -> vm.currentUser.getValue() != null);
    }

    private void openFeedback() {
        openHomeMenu(R.id.home_menu_feedback);
        assertEquals(R.id.feedbackFragment, current());
    }

    @Test
    public void settingsMenuOpensAccountAndAboutAndLegalPages() throws Exception {
        signIn("13900000001");
        openHomeMenu(R.id.home_menu_settings);
        assertEquals(R.id.settingsFragment, current());
        // Signed in, the logout button is shown.
        assertEquals(View.VISIBLE, view(R.id.btn_logout).getVisibility());

        click(R.id.settings_menu_account);
        assertEquals(R.id.settingsAccountFragment, current());
        back();
        click(R.id.settings_menu_about);
        assertEquals(R.id.settingsAboutFragment, current());
        assertEquals("Version 0.3.8", text(R.id.about_logo));

        click(R.id.settings_about_menu_user_agreement);
        assertEquals(R.id.webPageFragment, current());
        assertEquals("User agreement", text(R.id.toolbar_title));
        // The WebView shadow records the last URL it was asked to load, without any network
        // access.
        assertEquals("https://legal.example/agreement.html", shadowOf((WebView) view(R.id.webview)).getLastLoadedUrl());
        back();
        click(R.id.settings_about_menu_privacy_policy);
        assertEquals("Privacy policy", text(R.id.toolbar_title));
        assertEquals("https://legal.example/privacy.html", shadowOf((WebView) view(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void signedOutSettingsHideAccountAndLogOut() {
        openHomeMenu(R.id.home_menu_settings);
        // Without sign-in, both the account entry and logout are hidden.
        assertEquals(View.GONE, view(R.id.settings_menu_account).getVisibility());
        assertEquals(View.GONE, view(R.id.btn_logout).getVisibility());
    }

    /**
     * Posts request type 14 with a fixed comment under token and returns the reply's code once the
     * callback has run.
     */
    private int postFeedback(String token) throws Exception {
        int[] code = {0};
        boolean[] done = new boolean[1];
        Map<String, Object> params = ApiClient.createParams(token);
        params.put("comments", "x");
        ApiClient.request(activity.getApplication(), 14, params, reply -> {
            code[0] = reply.code;
            done[0] = true;
        });
        waitFor(() -> done[0]);
        return code[0];
    }

    @Test
    public void privacyLinksOpenTheWebPage() {
        // Opens the login screen through the global action, where the two legal links live.
        nav().navigate(R.id.action_global_show_login);
        shadowOf(Looper.getMainLooper()).idle();
        click(R.id.link_user_protocol);
        assertEquals(R.id.webPageFragment, current());
        assertEquals("User agreement", text(R.id.toolbar_title));
        back();
        click(R.id.link_privacy_policy);
        assertEquals("https://legal.example/privacy.html", shadowOf((WebView) view(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void helpListsQuestionsAndExpandsAnswerWithFormats() {
        openHomeMenu(R.id.home_menu_help);
        assertEquals(R.id.helpFragment, current());
        ExpandableListView list = view(R.id.elv_help_faq);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        String[] questions = activity.getResources().getStringArray(R.array.help_questions);
        assertEquals(questions.length, adapter.getGroupCount());
        assertEquals(questions[0], ((TextView) adapter.getGroupView(0, false, null, list)).getText().toString());
        // expandGroup returns true only if the group was collapsed before the call.
        assertTrue(list.expandGroup(3));
        String answer = ((TextView) adapter.getChildView(3, 0, true, null, list)).getText().toString();
        // The answer text is passed as the assert message, so a failure shows the actual answer.
        assertTrue(answer, answer.startsWith("Supported audio formats: ") && answer.contains("wav") && answer.contains("mp3"));
    }

    @Test
    public void feedbackIsLimitedCountedAndReachesTheServer() throws Exception {
        signIn("13900000003");
        openFeedback();
        EditText message = view(R.id.et_feedback_message);
        assertFalse(view(R.id.btn_feedback_submit).isEnabled());
        // new char[150] holds 150 '\0' characters, which replace turns into 150 'a's. The field
        // keeps 100 of them.
        message.setText(new String(new char[150]).replace('\0', 'a'));
        assertEquals(100, message.length());
        assertEquals("100/100", text(R.id.feedback_char_count));
        message.setText("Great app");
        // "Great app" has 9 characters.
        assertEquals("9/100", text(R.id.feedback_char_count));
        ((EditText) view(R.id.et_feedback_phone)).setText("13900000003");
        ((EditText) view(R.id.et_feedback_qq)).setText("12345");
        // The new submission will sit at index before in the server's list.
        int before = AccountServer.feedback.size();
        view(R.id.btn_feedback_submit).performClick();
        // Checked straight after performClick, before the looper is idled.
        assertEquals(View.VISIBLE, view(R.id.pb_feedback).getVisibility());
        waitFor(() -> current() == R.id.homeLandingFragment);
        JSONObject sent = AccountServer.feedback.get(before);
        assertEquals("Great app", sent.getString("comments"));
        // Only the digits are compared, so any formatting of the phone number is ignored.
        assertEquals("13900000003", sent.getString("phone").replaceAll("[^0-9]", ""));
        assertEquals("12345", sent.getString("qq"));
        // With the log box unchecked, no "log" key is sent.
        assertFalse(sent.has("log"));
        assertEquals("Thank you, your feedback was sent", text(com.google.android.material.R.id.snackbar_text));
    }

    @Test
    public void feedbackWithTheLogOptionCarriesTheLog() throws Exception {
        signIn("13900000004");
        // Logged before the screen opens, so the uploaded log must already contain this line.
        Logger.info("log line for feedback");
        openFeedback();
        ((EditText) view(R.id.et_feedback_message)).setText("See my log");
        ((CheckBox) view(R.id.cb_feedback_upload_log)).setChecked(true);
        int before = AccountServer.feedback.size();
        click(R.id.btn_feedback_submit);
        waitFor(() -> AccountServer.feedback.size() > before);
        assertTrue(AccountServer.feedback.get(before).getString("log").contains("log line for feedback"));
    }

    @Test
    public void feedbackFailuresShowTheMessageAndStay() throws Exception {
        // Not signed in, the failure shows right after the click's idle. No polling is needed.
        openFeedback();
        ((EditText) view(R.id.et_feedback_message)).setText("Not signed in");
        click(R.id.btn_feedback_submit);
        assertTrue(text(com.google.android.material.R.id.snackbar_text).startsWith("Feedback could not be sent"));
        assertEquals(R.id.feedbackFragment, current());
        assertTrue(view(R.id.et_feedback_message).isEnabled());

        // With a token the server does not know, the request goes out. The test waits for the
        // message field to be re-enabled before checking the message.
        viewModel().authService.saveToken("unknown-token");
        click(R.id.btn_feedback_submit);
        waitFor(() -> view(R.id.et_feedback_message).isEnabled());
        assertTrue(text(com.google.android.material.R.id.snackbar_text).startsWith("Feedback could not be sent"));
        assertEquals(R.id.feedbackFragment, current());
    }

    /** The log option's help opens as a popup; back first only closes it (slip: it left the screen too). */
    @Test
    public void logHelpPopupClosesOnBackBeforeTheScreenDoes() {
        openFeedback();
        // The help button opens a popup over the feedback screen.
        click(R.id.btn_feedback_upload_log_help);
        FeedbackFragment feedback = (FeedbackFragment) Start.screen();
        assertTrue(feedback.helpPopup.isShowing());
        // The first back only closes the popup. The second back returns to the home landing
        // screen.
        activity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(feedback.helpPopup.isShowing());
        assertEquals(R.id.feedbackFragment, current());
        activity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.homeLandingFragment, current());
    }

    @Test
    public void logLinesAreWrittenToTheLogFolder() throws Exception {
        Logger.error("Test", "written to the log file");
        // flush() ensures the line is on disk before the folder is read. The folder must hold
        // exactly one file, with lines formatted as "E/tag: message".
        Logger.flush();
        File[] files = new File(activity.getExternalFilesDir(null), "log").listFiles();
        assertEquals(1, files.length);
        assertTrue(new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8)
                .contains("E/Test: written to the log file"));
    }

    @Test
    public void uncaughtExceptionLeavesACrashFileReportedAtNextStart() throws Exception {
        // The exception is left uncaught so the app's handler writes it into crash_log.
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("crash for the test");
        });
        thread.start();
        // join returns only after the handler on that thread has finished, so the file already
        // exists.
        thread.join();
        File dir = new File(activity.getExternalFilesDir(null), "crash_log");
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        assertTrue(new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8)
                .contains("IllegalStateException: crash for the test"));

        // The next launch removes the crash file and logs its path under the MainActivity tag.
        start();
        waitFor(() -> !files[0].exists());
        assertTrue(ShadowLog.getLogsForTag("MainActivity").stream()
                .anyMatch(log -> log.msg.contains(files[0].getPath())));
    }
}
