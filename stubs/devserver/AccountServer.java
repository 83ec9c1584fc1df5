package devserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Stand-in for the account and feedback server the app talks to (no host is named by the app):
 * a JDK HttpServer on 127.0.0.1 that keeps users, verification codes (the SMS gateway's part:
 * printed and readable through {@link #code}), session tokens and feedback, and checks passwords.
 * POST /api/{kind} with a flat JSON object; the reply is {"code":0|error,"msg":...,"data":{...}}.
 * Kinds: 1 login, 2 register, 3 send code, 13 reset password, 14 feedback, 15 change password,
 * 16 user info, 17 deregister, 99 logout.
 */
public final class AccountServer {
    private static HttpServer server;
    private static final Map<String, String> users = new HashMap<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static final Map<String, String> tokens = new HashMap<>();
    /** Feedback requests received, each the JSON object the app sent. */
    public static final List<JSONObject> feedback = new ArrayList<>();
    private static final Random random = new Random();

    /** Starts the server (once) on a free loopback port, points the app at it and returns its base URL. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/api/", AccountServer::handle);
            server.start();
        }
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
        System.setProperty("mobula.api.base", base);
        return base;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The last verification code sent to phone for type (1 register, 2 reset, 3 deregister), or null. */
    public static synchronized String code(String phone, int type) {
        return codes.get(phone + "/" + type);
    }

    public static synchronized boolean hasUser(String phone) {
        return users.containsKey(phone);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        JSONObject reply = new JSONObject();
        try {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) > 0; ) {
                buffer.write(chunk, 0, n);
            }
            String path = exchange.getRequestURI().getPath();
            int kind = Integer.parseInt(path.substring(path.lastIndexOf('/') + 1));
            JSONObject request = new JSONObject(buffer.toString("UTF-8"));
            JSONObject data = new JSONObject();
            int code;
            synchronized (AccountServer.class) {
                code = answer(kind, request, data);
            }
            reply.put("code", code).put("msg", code == 0 ? "ok" : "error " + code).put("data", data);
        } catch (JSONException | RuntimeException e) {
            try {
                reply.put("code", -1000).put("msg", String.valueOf(e));
            } catch (JSONException ignored) {
            }
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static int answer(int kind, JSONObject request, JSONObject data) throws JSONException {
        String name = request.optString("name", "");
        String pwd = request.optString("pwd", "");
        String phone = request.optString("phone", "");
        String token = request.optString("token", "");
        switch (kind) {
            case 1:
                if (!users.containsKey(name) || !users.get(name).equals(pwd)) {
                    return -1005;
                }
                return signIn(name, data);
            case 2:
                if (!useCode(phone, 1, request)) {
                    return -1010;
                }
                if (users.containsKey(name)) {
                    return -1001;
                }
                users.put(name, pwd);
                return signIn(name, data);
            case 3: {
                int type = request.optInt("type");
                if (phone.isEmpty()) {
                    return -1011;
                }
                if (type == 1 && users.containsKey(phone)) {
                    return -1012;
                }
                if (type != 1 && !users.containsKey(phone)) {
                    return -1013;
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone + "/" + type, code);
                System.out.println("AccountServer: code " + code + " for " + phone + " (type " + type + ")");
                return 0;
            }
            case 13:
                if (!users.containsKey(name)) {
                    return -1013;
                }
                if (!useCode(phone, 2, request)) {
                    return -1010;
                }
                users.put(name, pwd);
                return 0;
            case 14:
                if (!tokens.containsKey(token)) {
                    return -1003;
                }
                feedback.add(request);
                return 0;
            case 15: {
                String user = tokens.get(token);
                if (user == null) {
                    return -1003;
                }
                if (!users.get(user).equals(pwd)) {
                    return -1005;
                }
                users.put(user, request.optString("npwd"));
                return 0;
            }
            case 16: {
                String user = tokens.get(token);
                if (user == null) {
                    return -1003;
                }
                data.put("userId", user).put("name", user).put("phone", user);
                return 0;
            }
            case 17:
                if (!users.containsKey(name)) {
                    return -1013;
                }
                if (!useCode(name, 3, request)) {
                    return -1010;
                }
                if (!users.get(name).equals(pwd)) {
                    return -1005;
                }
                users.remove(name);
                for (Iterator<String> it = tokens.values().iterator(); it.hasNext(); ) {
                    if (it.next().equals(name)) {
                        it.remove();
                    }
                }
                return 0;
            case 99:
                tokens.remove(token);
                return 0;
            default:
                return -1000;
        }
    }

    private static int signIn(String user, JSONObject data) throws JSONException {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        data.put("userId", user).put("token", token);
        return 0;
    }

    private static boolean useCode(String phone, int type, JSONObject request) {
        String sent = codes.get(phone + "/" + type);
        if (sent == null || !sent.equals(request.optString("code"))) {
            return false;
        }
        codes.remove(phone + "/" + type);
        return true;
    }
}
