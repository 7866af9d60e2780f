/*
 * Static helpers shared by the screens: screen width, a level-list lookup, thousands dots for
 * whole numbers and a JSON-array check. It also builds dialogs for messages, confirmations, the
 * app-lock password and fingerprint sign-in. Each dialog reports the user's choice only by running
 * one of the Runnables it is given, from the button or prompt callbacks on the main thread.
 * Callers therefore pass in what happens next instead of waiting for a result.
 */
package com.quasarix.otoreport.library;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import com.quasarix.otoreport.R;

import org.json.JSONArray;
import org.json.JSONException;

public class AppUtils {

    /**
     * Width in pixels, not dp.
     */
    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    /** True when the level list, such as "|1|3|", holds the token, such as "|3|". */
    public static boolean containsToken(String levels, String token) {
        // A plain substring search. The bars on both sides are what stop "|1|" from matching
        // inside "|11|"; a token passed without them can match part of another level.
        return levels.contains(token);
    }

    /** Dots the thousands of a whole number: "10072" gives "10.072". */
    public static String formatNumber(String number) {
        // Walks the digits left to right and puts a dot before each digit whose count of remaining
        // digits, itself included, is a multiple of three. In "10072" the dot goes before index 2,
        // where 3 digits remain, giving "10.072".
        StringBuilder dotted = new StringBuilder();
        // A leading minus is skipped during grouping and put back in front: "-1234" gives
        // "-1.234".
        int start = number.startsWith("-") ? 1 : 0;
        for (int i = start; i < number.length(); i++) {
            int remaining = number.length() - i;
            // The i > start check keeps a dot off the front: "100" has 3 digits left at its first
            // digit but stays "100". An empty string gives "".
            if (i > start && remaining % 3 == 0) {
                dotted.append('.');
            }
            dotted.append(number.charAt(i));
        }
        return number.substring(0, start) + dotted;
    }

    /**
     * True only when the whole text parses as a JSON array; an object or plain text throws
     * JSONException and gives false.
     */
    public boolean isJsonArray(String text) {
        try {
            new JSONArray(text);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public static void showDialog(Activity activity, String title, String message, String button,
                                  Runnable onButton, boolean cancelable) {
        // The only button runs onButton. With cancelable true, back or a tap outside closes the
        // dialog without running it.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(button, (dialog, which) -> onButton.run())
                .show();
    }

    public static void showConfirmDialog(Activity activity, String title, String message,
                                         String okText, Runnable onOk,
                                         String cancelText, Runnable onCancel) {
        // The dialog stays cancelable, so closing it with back runs neither Runnable.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okText, (dialog, which) -> onOk.run())
                .setNegativeButton(cancelText, (dialog, which) -> onCancel.run())
                .show();
    }

    /**
     * The app-lock dialog: the password typed must be the one stored as "setpassword". A wrong
     * one shows an error whose buttons retry or cancel.
     */
    public static void showPasswordDialog(Activity activity, Runnable onOk, Runnable onRetry,
                                          Runnable onCancel) {
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_login_password, null);
        EditText passwordEditText = dialogView.findViewById(R.id.passwordEditText);
        // Not cancelable, and the error dialog below is not either, so every path ends in exactly
        // one of onOk, onRetry or onCancel.
        new AlertDialog.Builder(activity)
                .setView(dialogView)
                .setCancelable(false)
                .setPositiveButton(activity.getString(R.string.label_login), (dialog, which) -> {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
                    String stored = prefs.getString("setpassword", null);
                    // A missing or empty stored password never matches, so with no password set
                    // every attempt shows the error.
                    if (stored != null && !stored.isEmpty()
                            && stored.equals(passwordEditText.getText().toString())) {
                        onOk.run();
                    } else {
                        new AlertDialog.Builder(activity)
                                .setTitle(activity.getString(R.string.error))
                                .setMessage(activity.getString(R.string.alert_invalid_password))
                                .setCancelable(false)
                                .setPositiveButton(activity.getString(R.string.label_ulangi),
                                        (d, w) -> onRetry.run())
                                .setNegativeButton("Cancel", (d, w) -> onCancel.run())
                                .show();
                    }
                })
                .setNegativeButton("Cancel", (dialog, which) -> onCancel.run())
                .show();
    }

    /**
     * The fingerprint prompt. A device with no enrolled sensor fails at once.
     */
    public static void authenticateWithBiometrics(FragmentActivity activity, Runnable onSuccess,
                                                  Runnable onFailure) {
        // Weak biometrics only, with no device credential; in that case PromptInfo requires the
        // negative button text set below.
        int authenticators = BiometricManager.Authenticators.BIOMETRIC_WEAK;
        // No sensor, no enrolled fingerprint, or any status other than success runs onFailure at
        // once and shows no prompt.
        if (BiometricManager.from(activity).canAuthenticate(authenticators)
                != BiometricManager.BIOMETRIC_SUCCESS) {
            onFailure.run();
            return;
        }
        BiometricPrompt prompt = new BiometricPrompt(activity,
                ContextCompat.getMainExecutor(activity),
                new BiometricPrompt.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                        onSuccess.run();
                    }

                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        onFailure.run();
                    }
                });
        prompt.authenticate(new BiometricPrompt.PromptInfo.Builder()
                .setTitle(activity.getString(R.string.app_name))
                .setNegativeButtonText(activity.getString(R.string.diwaits))
                .setAllowedAuthenticators(authenticators)
                .build());
    }
}
