/*
 * Posts each request as JSON from a pooled background thread and hands the parsed reply, or an
 * error message, to the callback on that same thread. The body is a copy of the caller's params,
 * with the stored member id and token added when absent, plus the app's version code. A count of
 * open requests rises with each request and falls through finishRequest.
 */
package com.quasarix.otoreport.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.quasarix.otoreport.library.setting;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends each request as an HTTP POST of JSON to setting.serverUrl + "/" + action, off the main
 * thread. The member id and token of the session, and the app's version code, go with it.
 */
public class Api {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Raised once per request and lowered by finishRequest; it never drops below zero.
     */
    private static final AtomicInteger OPEN_REQUESTS = new AtomicInteger();

    public static void request(Context context, String action, JSONObject params,
                               ResponseCallback callback) {
        Context app = context.getApplicationContext();
        SharedPreferences session = app.getSharedPreferences(setting.sessionPrefs, Context.MODE_PRIVATE);
        OPEN_REQUESTS.incrementAndGet();
        EXECUTOR.execute(() -> {
            JSONObject reply;
            try {
                // Round-trips through text to work on a copy, so the fields added here never
                // change the caller's params.
                JSONObject body = new JSONObject(params.toString());
                // Values in params win: the stored member id and token are added only when the
                // caller left them out and the session has them.
                if (!body.has("idmember") && session.getString("idmember", null) != null) {
                    body.put("idmember", session.getString("idmember", null));
                }
                if (!body.has("token") && session.getString("token", null) != null) {
                    body.put("token", session.getString("token", null));
                }
                body.put("versi", app.getPackageManager()
                        .getPackageInfo(app.getPackageName(), 0).versionCode);
                // A reply that is not a JSON object, such as an array or empty text, fails here as
                // a JSONException and goes to onError.
                reply = new JSONObject(post(setting.serverUrl + "/" + action, body.toString()));
            } catch (IOException | JSONException | PackageManager.NameNotFoundException e) {
                // String.valueOf turns a null exception message into the text "null".
                callback.onError(String.valueOf(e.getMessage()));
                return;
            }
            // Called outside the try, so an exception thrown inside onSuccess is not turned into
            // an onError call.
            callback.onSuccess(reply);
        });
    }

    /** Ends a request's bookkeeping; its callback calls this once it has the reply. */
    public static void finishRequest() {
        // Clamped at zero, so an extra call cannot drive the count negative.
        OPEN_REQUESTS.updateAndGet(open -> Math.max(0, open - 1));
    }

    private static String post(String address, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200 fails as "HTTP" followed by the code, for example "HTTP
            // 500", and reaches the callback's onError.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
