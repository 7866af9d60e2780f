package com.quasarix.otoreport.library;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/**
 * Runs work off the main thread and hands its result to the main thread. Work that throws is
 * logged and hands on nothing.
 */
public class BackgroundTask {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public <T> void execute(Callable<T> work, Consumer<T> onResult) {
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            try {
                T result = work.call();
                main.post(() -> onResult.accept(result));
            } catch (Exception e) {
                Log.e("BackgroundTask", "work failed", e);
            }
        });
    }
}
