/*
 * Drives registration, sign-in, password change and reset, sign-out, deregistration and the
 * restored sign-in through the app's screens, against AccountServer, an HTTP server started before
 * each test. Accounts a test needs beforehand are made by posting straight to that server before
 * the app is launched. Replies arrive off the main thread, so waitFor idles the main looper and
 * polls until the screen or snackbar shows the result. Codes the server issues are read back with
 * AccountServer.code by phone and type: 1 register, 2 reset, 3 deregister.
 */
package ai.brivovia.mobula.ui.destination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ai.brivovia.mobula.R;
import ai.brivovia.mobula.Start;
import ai.brivovia.mobula.model.database.MobulaDatabase;
import ai.brivovia.mobula.model.database.project.Source;
import ai.brivovia.mobula.ui.MainActivity;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.preference.PreferenceManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import devserver.AccountServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import logging.Logger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.recording.Recording;
import app.recording.RecordingRepository;
import user.UserRepository;

/** The account jobs, driven through the screens of the running app against the account server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccountTest {
    /**
     * Counter behind newPhone; each call takes the next value.
     */
    private static int nextPhone = 1000;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void startServer() throws Exception {
        // Started before launch because account() posts to the server before the app runs.
        AccountServer.start();
    }

    @After
    public void closeDatabase() {
        Start.stop();
    }

    private static String newPhone() {
        // A fixed prefix plus the counter, so each call gives a different number.
        return "1380013" + (nextPhone++);
    }

    private void launch() throws Exception {
        controller = Start.launch();
        activity = controller.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds with a 15 ms sleep, at least 15 seconds, before the test fails
        // naming what never happened.
        for (int i = 0; i < 1000; i++) {
            // Idling first lets main-thread work posted by a reply run before the check.
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(15);
        }
        throw new AssertionError("never happened: " + what);
    }

    private <V extends View> V view(int id) {
        V view = activity.findViewById(id);
        // The resource entry name makes a missing view's failure readable.
        assertNotNull(activity.getResources().getResourceEntryName(id), view);
        return view;
    }

    private void type(int id, String text) {
        this.<TextView>view(id).setText(text);
        // Idled so main-thread work the new text causes has run before the next step.
        idle();
    }

    private void click(int id) {
        // A disabled control fails the test instead of being clicked, so tests only press what a
        // user could.
        assertTrue(activity.getResources().getResourceEntryName(id) + " enabled", view(id).isEnabled());
        view(id).performClick();
        idle();
    }

    private NavController nav() {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getNavController();
    }

    private boolean at(int destination) {
        // False while no destination is set.
        return nav().getCurrentDestination() != null && nav().getCurrentDestination().getId() == destination;
    }

    private static TextView find(View root, int id) {
        // Depth-first; returns the first TextView with the id and skips a view of another kind
        // that has it.
        if (root.getId() == id && root instanceof TextView) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private String snackbar() {
        TextView text = find(activity.getWindow().getDecorView(), R.id.snackbar_text);
        // Empty when no snackbar shows, so a comparison with an expected message is false and
        // waitFor keeps polling.
        return text == null ? "" : text.getText().toString();
    }

    private void goHome() {
        // Selects the tab the way the bottom bar does on a tap.
        this.<BottomNavigationView>view(R.id.bottom_nav_view).setSelectedItemId(R.id.homeLandingFragment);
        idle();
    }

    private String homeName() {
        // The home panel's top text: the sign-in prompt when signed out, the user's name when
        // signed in.
        return this.<TextView>view(R.id.tv_home_login).getText().toString();
    }

    /** Posts one request to the server as the app would, for setting up an account. */
    private static int post(int kind, JSONObject body) throws Exception {
        // The request kind is appended to the base URL from the mobula.api.base property; the
        // method returns the reply's code field, which the tests read as 0 on success.
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("mobula.api.base") + kind).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            in.transferTo(reply);
        }
        return new JSONObject(reply.toString("UTF-8")).getInt("code");
    }

    private static String account(String password) throws Exception {
        String phone = newPhone();
        // Kind 3 with type 1 asks for a registration code; kind 2 then registers the phone as the
        // name, with the encoded password and the code the server issued.
        assertEquals(0, post(3, new JSONObject().put("phone", phone).put("type", 1)));
        assertEquals(0, post(2, new JSONObject().put("name", phone).put("phone", phone)
                .put("pwd", Logger.encodePassword(password)).put("code", AccountServer.code(phone, 1))));
        return phone;
    }

    private static boolean canSignIn(String phone, String password) throws Exception {
        // Sign-in is kind 1; it checks the password on the server alone, without the app.
        return post(1, new JSONObject().put("name", phone).put("pwd", Logger.encodePassword(password))) == 0;
    }

    /**
     * Opens login from the top of the home panel and submits; the caller waits for the outcome.
     */
    private void openLoginAndSubmit(String phone, String password) {
        goHome();
        click(R.id.rl_home_top);
        assertTrue(at(R.id.loginFragment));
        type(R.id.et_login_phone, phone);
        type(R.id.et_login_passwd, password);
        this.<CheckBox>view(R.id.user_agree).setChecked(true);
        click(R.id.btn_login_login);
    }

    private void signIn(String phone, String password) throws Exception {
        openLoginAndSubmit(phone, password);
        // Done when back on home with the phone as the shown name.
        waitFor("signed in, back home", () -> at(R.id.homeLandingFragment) && homeName().equals(phone));
    }

    private void openAccountEntry(int entry) {
        goHome();
        click(R.id.home_menu_settings);
        assertTrue(at(R.id.settingsFragment));
        click(R.id.settings_menu_account);
        // Each account entry opens the register screen, which the test then uses for that job.
        click(entry);
        assertTrue(at(R.id.registerFragment));
    }


    private static int projectCount(int userId) throws Exception {
        return Start.onDb(() -> {
            // Counted with raw SQL on the database thread, reading the project table by user_id
            // rather than through a DAO.
            try (Cursor c = MobulaDatabase.instance.getOpenHelper().getReadableDatabase()
                    .query("SELECT COUNT(*) FROM project WHERE user_id = ?", new Object[]{userId})) {
                c.moveToFirst();
                return c.getInt(0);
            }
        });
    }

    @Test
    public void registerWithTheSentCodeSignsInAndShowsTheName() throws Exception {
        launch();
        goHome();
        // Before sign-in, the home panel shows the sign-in prompt.
        assertEquals(activity.getString(R.string.landing_home_login), homeName());
        click(R.id.rl_home_top);
        click(R.id.tv_login_register);
        assertTrue(at(R.id.registerFragment));
        String phone = newPhone();
        type(R.id.et_register_phone, phone);
        click(R.id.btn_register_send_verification_code);
        // Waits for both the code on the server and the success snackbar.
        waitFor("code sent", () -> AccountServer.code(phone, 1) != null
                && snackbar().equals(activity.getString(R.string.register_verification_code_success)));
        type(R.id.et_register_passwd, "secret1");
        type(R.id.et_register_verification_code, AccountServer.code(phone, 1));
        this.<CheckBox>view(R.id.user_agree).setChecked(true);
        click(R.id.btn_register_register);

        // Registering also signs in and closes login, landing on home with the new name.
        waitFor("registered, login closed, home shows the user",
                () -> at(R.id.homeLandingFragment) && homeName().equals(phone));
        // Checks the account on the server side too.
        assertTrue(canSignIn(phone, "secret1"));
    }

    @Test
    public void signInWithThePasswordShowsTheUser() throws Exception {
        String phone = account("secret1");
        launch();
        signIn(phone, "secret1");
    }

    @Test
    public void recordingAsksToSignInFirstThenGoesOn() throws Exception {
        String phone = account("secret1");
        launch();
        click(R.id.btn_landing_transcription_record);
        // Recording while signed out opens login first; after sign-in the app goes on to the
        // recording screen.
        waitFor("login first", () -> at(R.id.loginFragment));
        type(R.id.et_login_phone, phone);
        type(R.id.et_login_passwd, "secret1");
        this.<CheckBox>view(R.id.user_agree).setChecked(true);
        click(R.id.btn_login_login);
        waitFor("signed in, on to the recording", () -> at(R.id.transcriptionFragment));
    }

    @Test
    public void wrongPasswordShowsItsMessageAndStaysSignedOut() throws Exception {
        String phone = account("secret1");
        launch();
        openLoginAndSubmit(phone, "secret2");
        // The message is the failure title and the reason, joined by ": ".
        String expected = activity.getString(R.string.login_fail) + ": "
                + activity.getString(R.string.login_wrong_username_or_passwd);
        waitFor("wrong password message", () -> snackbar().equals(expected));
        assertTrue(at(R.id.loginFragment));
        // The fields are usable again after the refusal.
        assertTrue(view(R.id.et_login_phone).isEnabled());
    }

    @Test
    public void changePasswordThenTheNewOneSignsIn() throws Exception {
        String phone = account("secret1");
        launch();
        signIn(phone, "secret1");
        openAccountEntry(R.id.settings_account_menu_change_pwd);
        type(R.id.et_register_old_passwd, "secret1");
        type(R.id.et_register_passwd, "secret2");
        // performClick is called directly, without idling, so the in-progress state can be checked
        // before the reply is handled: the progress bar shows and the password field is disabled.
        view(R.id.btn_register_register).performClick();
        assertEquals(View.VISIBLE, view(R.id.pb_register).getVisibility());
        assertFalse(view(R.id.et_register_passwd).isEnabled());
        waitFor("password changed", () -> snackbar().equals(activity.getString(R.string.register_success_change_passwd)));
        // Success leaves the register screen.
        assertFalse(at(R.id.registerFragment));
        assertTrue(canSignIn(phone, "secret2"));
        // The old password no longer signs in.
        assertFalse(canSignIn(phone, "secret1"));
    }

    @Test
    public void resetForgottenPasswordWithTheSentCode() throws Exception {
        String phone = account("secret1");
        launch();
        goHome();
        click(R.id.rl_home_top);
        click(R.id.tv_login_forgot_pwd);
        type(R.id.et_register_phone, phone);
        click(R.id.btn_register_send_verification_code);
        // Reset uses code type 2.
        waitFor("code sent", () -> AccountServer.code(phone, 2) != null);
        type(R.id.et_register_passwd, "secret3");
        type(R.id.et_register_verification_code, AccountServer.code(phone, 2));
        click(R.id.btn_register_register);
        // the message may come a moment after the screen
        waitFor("back at login, reset said", () -> at(R.id.loginFragment)
                && snackbar().equals(activity.getString(R.string.register_success_reset_passwd)));
        assertTrue(canSignIn(phone, "secret3"));
    }

    @Test
    public void deregisterRemovesTheAccountAndTheLocalData() throws Exception {
        String phone = account("secret1");
        launch();
        signIn(phone, "secret1");
        // The signed-in user's local id is kept in the default preferences; -1 when missing.
        int userId = PreferenceManager.getDefaultSharedPreferences(activity).getInt(activity.getString(R.string.settings_user_id), -1);
        RecordingRepository projects = new RecordingRepository(activity.getApplication());
        // A local project for that user, to check that deregistering removes local data too.
        Start.onDb(() -> projects.recordingDao.insert(new Recording(userId, "p", Source.RECORDING)));
        assertEquals(1, projectCount(userId));

        openAccountEntry(R.id.settings_account_menu_deregister);
        // The phone field comes filled in; formatUsername of its text must give the account's
        // phone.
        assertEquals(phone, Logger.formatUsername(this.<TextView>view(R.id.et_register_phone).getText().toString()));
        click(R.id.btn_register_send_verification_code);
        // Deregistering takes a code of type 3 and the current password.
        waitFor("code sent", () -> AccountServer.code(phone, 3) != null);
        type(R.id.et_register_old_passwd, "secret1");
        type(R.id.et_register_verification_code, AccountServer.code(phone, 3));
        click(R.id.btn_register_register);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Deregistering asks for confirmation in a dialog, which is accepted here.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor("home, signed out", () -> at(R.id.homeLandingFragment)
                && homeName().equals(activity.getString(R.string.landing_home_login)));
        // Afterwards the user is gone from the server, the local user row and projects are
        // removed, and the stored user id is cleared.
        assertFalse(AccountServer.hasUser(phone));
        UserRepository users = new UserRepository(activity.getApplication());
        assertNull(Start.onDb(() -> users.userDao.getById(userId)));
        assertEquals(0, projectCount(userId));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).contains(activity.getString(R.string.settings_user_id)));
    }

    @Test
    public void logOutThenTheHomePanelOffersSignIn() throws Exception {
        String phone = account("secret1");
        launch();
        signIn(phone, "secret1");
        goHome();
        click(R.id.home_menu_settings);
        click(R.id.btn_logout);
        // Done when home shows the sign-in prompt and the logout snackbar.
        waitFor("logged out, home", () -> at(R.id.homeLandingFragment)
                && homeName().equals(activity.getString(R.string.landing_home_login))
                && snackbar().equals(activity.getString(R.string.settings_logout_success)));
        // Once signed out, the home panel leads to login again.
        click(R.id.rl_home_top);
        assertTrue(at(R.id.loginFragment));
    }

    @Test
    public void theSignedInUserIsRestoredAtTheNextLaunch() throws Exception {
        String phone = account("secret1");
        launch();
        signIn(phone, "secret1");
        // The activity is destroyed without Start.stop, so the database and preferences carry over
        // to the second launch.
        controller.pause().stop().destroy();
        launch();
        goHome();
        waitFor("restored user on the home panel", () -> homeName().equals(phone));
    }

    @Test
    public void registerRulesAndServerRefusalsShowTheirMessages() throws Exception {
        String taken = account("secret1");
        launch();
        goHome();
        click(R.id.rl_home_top);
        click(R.id.tv_login_register);
        type(R.id.et_register_phone, taken);
        click(R.id.btn_register_send_verification_code);
        String fail = activity.getString(R.string.register_verification_code_fail) + ": ";
        waitFor("user exists", () -> snackbar().equals(fail + activity.getString(R.string.register_user_exist)));
        // After the refusal, the send button can be pressed again.
        assertTrue(view(R.id.btn_register_send_verification_code).isEnabled());

        String phone = newPhone();
        type(R.id.et_register_phone, phone);
        click(R.id.btn_register_send_verification_code);
        waitFor("code sent", () -> AccountServer.code(phone, 1) != null);
        this.<CheckBox>view(R.id.user_agree).setChecked(true);
        // Picks whichever of two fixed codes differs from the one issued, so the code is wrong for
        // sure.
        type(R.id.et_register_verification_code, "000000".equals(AccountServer.code(phone, 1)) ? "111111" : "000000");
        type(R.id.et_register_passwd, "short");
        // A five-letter password keeps register disabled; the seven-letter one below enables it.
        assertFalse(view(R.id.btn_register_register).isEnabled());
        type(R.id.et_register_passwd, "secret1");
        click(R.id.btn_register_register);
        String wrongCode = activity.getString(R.string.register_fail_register) + ": "
                + activity.getString(R.string.register_verification_code_wrong);
        waitFor("wrong code", () -> snackbar().equals(wrongCode));
        assertTrue(at(R.id.registerFragment));
        // A refused code creates no account.
        assertFalse(AccountServer.hasUser(phone));
    }

    @Test
    public void unreachableServerSaysNetworkErrorAndWrongOldPasswordIsRefused() throws Exception {
        String phone = account("secret1");
        launch();
        signIn(phone, "secret1");
        openAccountEntry(R.id.settings_account_menu_change_pwd);
        type(R.id.et_register_old_passwd, "secret9");
        type(R.id.et_register_passwd, "secret2");
        click(R.id.btn_register_register);
        String wrong = activity.getString(R.string.register_fail_change_passwd) + ": "
                + activity.getString(R.string.register_passwd_wrong);
        waitFor("wrong old password", () -> snackbar().equals(wrong));
        assertTrue(view(R.id.et_register_old_passwd).isEnabled());
        // The refused change leaves the old password valid.
        assertTrue(canSignIn(phone, "secret1"));

        // With the server down, the same submit fails with the network message, three strings
        // joined.
        AccountServer.stop();
        click(R.id.btn_register_register);
        String network = activity.getString(R.string.register_fail_change_passwd) + ": "
                + activity.getString(R.string.server_network_error) + ". " + activity.getString(R.string.server_check_and_retry);
        waitFor("network error", () -> snackbar().equals(network));
    }
}
