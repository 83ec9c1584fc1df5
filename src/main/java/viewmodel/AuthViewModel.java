package viewmodel;

import ai.brivovia.mobula.R;
import ai.brivovia.mobula.model.database.MobulaDatabase;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.preference.PreferenceManager;

import org.json.JSONObject;

import java.util.Map;

import app.auth.AuthResult;
import app.auth.AuthService;
import app.callbacks.DispatchingCallback;
import app.callbacks.ExportCallbackAdapter;
import app.content.LoadTask;
import app.recording.MultiTask;
import pairs.ValuePair;
import user.UserProfile;
import user.UserRepository;
import util.ApiClient;
import util.Resource;

/**
 * The signed-in user and the account requests of the screens (activity-scoped): the session, the
 * local user row, and one LiveData of Resource per request. A result reaches the observers once, then
 * the LiveData goes back to an empty Resource, so a screen opened later does not act on an old reply.
 */
public class AuthViewModel extends AndroidViewModel {

    /** What the deregistering screen hands over, to be told when the local data is gone. */
    public interface ResultCallback {
    }

    public final Application application;
    public final AuthService authService;
    public final UserRepository userRepository;
    public final MutableLiveData<UserProfile> currentUser = new MutableLiveData<>();
    public final MutableLiveData<Resource<AuthResult>> loginResult = new MutableLiveData<>();
    public final MutableLiveData<Resource<AuthResult>> registerResult = new MutableLiveData<>();
    public final MutableLiveData<Resource<Void>> changePasswordResult = new MutableLiveData<>();
    public final MutableLiveData<Resource<Void>> resetPasswordResult = new MutableLiveData<>();
    public final MutableLiveData<Resource<Void>> deregisterResult = new MutableLiveData<>();
    public final MutableLiveData<Resource<Void>> verificationCodeResult = new MutableLiveData<>();
    public final MutableLiveData<Resource<Void>> logoutResult = new MutableLiveData<>();
    public final MutableLiveData<Resource<Void>> feedbackResult = new MutableLiveData<>();

    public AuthViewModel(@NonNull Application application) {
        super(application);
        this.application = application;
        authService = new AuthService(application);
        userRepository = new UserRepository(application);
        int id = getUserId(application);
        // -1 means no user id is stored, so nobody is signed in.
        if (id != -1) {
            // The stored user's row is read off the main thread; the result comes back through the
            // dispatching callback.
            MobulaDatabase.executor.execute(new LoadTask(userRepository, new DispatchingCallback(this, 1), id, 1));
        } else {
            // Signed out: the screens that wait for the user are told so at once.
            currentUser.setValue(null);
        }
    }

    public static int getUserId(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(context.getString(R.string.settings_user_id), -1);
    }

    public MutableLiveData<UserProfile> getUser() {
        return currentUser;
    }

    /** Asks the server to send a verification code; type 1 registers, 2 resets, 3 deregisters. */
    public void requestVerificationCode(String phone, int type, String name) {
        Map<String, Object> params = ApiClient.createParams(null);
        params.put("phone", phone);
        params.put("type", type);
        if (name != null) {
            params.put("name", name);
        }
        ApiClient.request(application, 3, params, reply -> publish(verificationCodeResult, reply));
    }

    /** Deletes the signed-in account on the server, then its local row and data (cascade). */
    public void deregister(String name, String pwd, String code, ResultCallback listener) {
        String token = authService.getToken();
        // Without a token no request is sent; the failure code 1002 is published at once, on the
        // caller's thread.
        if (token == null) {
            Resource<Void> failure = new Resource<>();
            failure.setError(1002, null);
            publish(deregisterResult, failure);
            return;
        }
        Map<String, Object> params = ApiClient.createParams(token);
        params.put("name", name);
        params.put("pwd", pwd);
        params.put("code", code);
        ApiClient.request(application, 17, params, reply -> {
            // The token is cleared before observers are told, so a screen reacting to success
            // already finds no token.
            if (reply.status == 3) {
                authService.clearToken();
            }
            publish(deregisterResult, reply);
            if (reply.status == 3) {
                UserProfile profile = currentUser.getValue();
                if (profile != null) {
                    // With a known user the row is removed on the database executor, which gets
                    // the listener; without one only the session is cleared.
                    MobulaDatabase.executor.execute(new MultiTask(userRepository, profile, new ValuePair<>(this, listener), 3));
                } else {
                    postClearSession();
                }
            }
        });
    }

    /** A login or register reply: the result with its AuthResult, and the local user row looked up or made. */
    public void onSignedIn(MutableLiveData<Resource<AuthResult>> target, Resource<JSONObject> reply) {
        Resource<AuthResult> result = new Resource<>();
        if (reply.status == 3) {
            // A missing userId or token reads as an empty string, not null.
            String userId = reply.data.optString("userId");
            result.status = 3;
            result.data = new AuthResult(userId, reply.data.optString("token"));
            loadUser(userId);
        } else {
            result.setError(reply.code, reply.error);
        }
        // Observers get the result, then the empty Resource, so the reply is acted on once.
        target.setValue(result);
        target.setValue(new Resource<>());
    }

    public <T> void publish(MutableLiveData<Resource<Void>> target, Resource<T> reply) {
        Resource<Void> result = new Resource<>();
        // Only status, code and error are copied; the reply's data is dropped, as the Void result
        // carries none.
        result.status = reply.status;
        result.code = reply.code;
        result.error = reply.error;
        target.setValue(result);
        target.setValue(new Resource<>());
    }

    private void loadUser(String userId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(application);
        // Looking up or creating the user's row runs on the database executor.
        MobulaDatabase.executor.execute(new MultiTask(userRepository,
                new ExportCallbackAdapter(this, userId, prefs), userId, 1));
    }

    /** The restored user's row is gone: ask the server who the token belongs to, or sign out. */
    public void refreshUser() {
        String token = authService.getToken();
        if (token == null) {
            postClearSession();
            return;
        }
        ApiClient.request(application, 16, ApiClient.createParams(token), reply -> {
            // Only a server answer other than success signs out; a transport failure, code 1000,
            // keeps the session.
            if (reply.status == 3) {
                loadUser(reply.data.optString("userId"));
            } else if (reply.code != 1000) {
                clearSession();
            }
        });
    }

    /** Signs out on this phone: no token, no stored user id, no current user. Main thread. */
    public void clearSession() {
        // Main thread only, as setValue throws elsewhere; worker threads use postClearSession.
        authService.clearToken();
        forgetUser();
        currentUser.setValue(null);
        // loginResult is reset too, so a login screen does not act on the old success.
        loginResult.setValue(new Resource<>());
    }

    /** The same from any thread, once the account is gone. */
    public void postClearSession() {
        authService.clearToken();
        forgetUser();
        // postValue delivers on the main thread later, so observers may still see the old user for
        // a moment.
        currentUser.postValue(null);
        loginResult.postValue(new Resource<>());
    }

    private void forgetUser() {
        // apply writes to disk later but updates the in-memory value at once, so getUserId returns
        // -1 right away.
        PreferenceManager.getDefaultSharedPreferences(application).edit()
                .remove(application.getString(R.string.settings_user_id)).apply();
    }
}
