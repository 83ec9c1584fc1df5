/*
 * Sends account requests to the server. request works out the URL, serializes the params map to
 * JSON and hands a POST to a shared thread pool. The worker's Resource is then posted through a
 * main-looper Handler to the callback. post turns timeouts, I/O errors and malformed JSON into a
 * failed Resource with code 1000 instead of throwing.
 */
package util;

import ai.brivovia.mobula.R;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.network.TimeoutException;

/**
 * The account server's client: one POST of a flat JSON object to {base}{kind} per request, off the
 * main thread; the reply {"code", "data"} reaches the callback on the main thread as a Resource
 * (3 with data when code is 0, else 4 with the code; 1000 with the exception on transport failure).
 * The base URL is the string resource api_base_url, or the system property mobula.api.base when set.
 */
public final class ApiClient {

    public interface Callback {
        void onReply(Resource<JSONObject> reply);
    }

    /**
     * A cached pool creates threads as needed, so concurrent requests do not wait behind one
     * another.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * The token key is added only when a token is given; callers put the other fields into the
     * returned map.
     */
    public static Map<String, Object> createParams(String token) {
        Map<String, Object> params = new HashMap<>();
        if (token != null) {
            params.put("token", token);
        }
        return params;
    }

    public static void request(Application application, int kind, Map<String, Object> params, Callback callback) {
        // The URL is the base with the kind appended as a decimal number, so kind 3 adds "3" to
        // the base.
        String base = System.getProperty("mobula.api.base", application.getString(R.string.api_base_url));
        String body = new JSONObject(params).toString();
        // The Handler is bound to the main looper, so the callback runs on the main thread
        // whichever thread called request.
        Handler main = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            Resource<JSONObject> reply = post(base + kind, body);
            main.post(() -> callback.onReply(reply));
        });
    }

    private static Resource<JSONObject> post(String url, String body) {
        Resource<JSONObject> reply = new Resource<>();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] chunk = new byte[4096];
                for (int n; (n = in.read(chunk)) > 0; ) {
                    buffer.write(chunk, 0, n);
                }
            } finally {
                // disconnect runs even when reading throws. An error HTTP status makes
                // getInputStream throw an IOException, which becomes code 1000.
                connection.disconnect();
            }
            JSONObject json = new JSONObject(buffer.toString("UTF-8"));
            // A reply without a code field counts as failure 1000. Any nonzero code becomes status
            // 4 with that code and no exception.
            int code = json.optInt("code", 1000);
            if (code == 0) {
                reply.status = 3;
                reply.data = json.optJSONObject("data");
            } else {
                reply.setError(code, null);
            }
        } catch (SocketTimeoutException e) {
            // Timeouts are wrapped in TimeoutException, which sets them apart by type from other
            // code-1000 failures. This catch must precede the IOException one, because
            // SocketTimeoutException is a subclass.
            reply.setError(1000, new TimeoutException(e));
        } catch (IOException | org.json.JSONException e) {
            reply.setError(1000, e);
        }
        return reply;
    }
}
