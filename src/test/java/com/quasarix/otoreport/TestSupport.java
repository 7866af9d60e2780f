package com.quasarix.otoreport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;

import com.quasarix.otoreport.library.setting;
import com.quasarix.otoreport.network.Api;
import com.quasarix.otoreport.network.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import app.ui.UserViewModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Starts the stub server on a free loopback port and waits for the app's replies. */
final class TestSupport {
    private static Process server;

    static void startServer(String... options) throws Exception {
        // Each test has its own Application, but the view-model factory keeps the first one.
        ViewModelProvider.AndroidViewModelFactory.class.getMethod("access$setSInstance$cp",
                ViewModelProvider.AndroidViewModelFactory.class).invoke(null, (Object) null);
        // The preferences outlive a test inside one run; each test starts signed out.
        RuntimeEnvironment.getApplication().getSharedPreferences(setting.sessionPrefs, 0).edit().clear().commit();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
        launch(options);
    }

    /** A new server: its data as the file has it, and no one signed in. */
    static void restartServer(String... options) throws IOException {
        server.destroy();
        launch(options);
    }

    private static void launch(String... options) throws IOException {
        List<String> command = new ArrayList<>(Arrays.asList("python3", "stubs/server.py", "--port", "0"));
        command.addAll(Arrays.asList(options));
        server = new ProcessBuilder(command)
                .directory(new File(System.getProperty("user.dir")))
                .redirectErrorStream(true)
                .start();
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        setting.serverUrl = "http://" + line.substring(line.indexOf("127.0.0.1"));
    }

    static void stopServer() {
        server.destroy();
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses a dialog's button and lets the dialog hand the press on. */
    static void click(android.app.AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends a request through the app's Api and waits for its reply. */
    static JSONObject request(String action, JSONObject params) {
        AtomicReference<Object> reply = new AtomicReference<>();
        Api.request(RuntimeEnvironment.getApplication(), action, params, callback(reply));
        return await(reply);
    }

    static ResponseCallback callback(AtomicReference<Object> reply) {
        return new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                Api.finishRequest();
                reply.set(response);
            }

            @Override
            public void onError(String message) {
                Api.finishRequest();
                reply.set(message);
            }
        };
    }

    static JSONObject await(AtomicReference<Object> reply) {
        waitFor(() -> reply.get() != null);
        if (!(reply.get() instanceof JSONObject)) {
            throw new AssertionError("request failed: " + reply.get());
        }
        return (JSONObject) reply.get();
    }

    /** Signs the member in as the sign-in form does, and keeps the session. */
    static void signIn(String memberId, String password) throws JSONException {
        JSONObject reply = request("login", new JSONObject().put("idmember", memberId).put("password", password));
        UserViewModel session = new UserViewModel(RuntimeEnvironment.getApplication());
        session.signIn(memberId, reply.getString("token"));
        session.updateUser(reply);
    }
}
