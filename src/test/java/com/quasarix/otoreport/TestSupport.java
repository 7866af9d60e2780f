package com.quasarix.otoreport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quasarix.otoreport.library.setting;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.function.BooleanSupplier;

/** Starts the stub server on a free loopback port and waits for the app's replies. */
final class TestSupport {
    private static Process server;

    static void startServer() throws IOException {
        server = new ProcessBuilder("python3", "stubs/server.py", "--port", "0")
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
}
