/*
 * Drives the real MainActivity under Robolectric against the stub server. It fills the sign-in
 * form, clicks login, and waits until either a refusal message or the filled home screen appears.
 * Then it prints the member labels, the flash news and the visible menu panels. The finally block
 * stops the server after a normal finish, an early return after a refusal, or a failure.
 */
package com.quasarix.otoreport;

import static com.quasarix.otoreport.TestSupport.waitFor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: starts the stub server and the app, signs in as the member given
 * (-Dmember, -Dpassword) and prints what the home screen shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeExample {
    @Test
    public void start() throws Exception {
        TestSupport.startServer();
        try {
            MainActivity app = Robolectric.buildActivity(MainActivity.class).setup().get();
            ((EditText) app.findViewById(R.id.etMemberId)).setText(System.getProperty("member", "R0001"));
            ((EditText) app.findViewById(R.id.etPassword)).setText(System.getProperty("password", "1234"));
            app.findViewById(R.id.btnLogin).performClick();
            TextView message = app.findViewById(R.id.tvLoginMessage);
            // Since && binds before ||, this reads as "a message, or the home label exists and the
            // balance is filled". The null check comes first, so the cast of report_label_4 is
            // only reached once report_label_1 is on screen.
            waitFor(() -> message.length() > 0 || app.findViewById(R.id.report_label_1) != null
                    && ((TextView) app.findViewById(R.id.report_label_4)).length() > 0);
            if (message.length() > 0) {
                System.out.println("Sign-in refused: " + message.getText());
                return;
            }
            System.out.println("Member:     " + text(app, R.id.report_label_1));
            System.out.println("Name:       " + text(app, R.id.report_label_3));
            System.out.println("Balance:    " + text(app, R.id.report_label_4));
            System.out.println("Commission: " + text(app, R.id.report_label_2));
            System.out.println("Flash news: " + text(app, R.id.report_title));
            ViewGroup panels = app.findViewById(R.id.panel_content);
            StringBuilder shown = new StringBuilder();
            for (int i = 0; i < panels.getChildCount(); i++) {
                // For each panel that is a group, its last child is taken as the panel's label; a
                // child that is not a group gets no label and is skipped below.
                View label = panels.getChildAt(i) instanceof ViewGroup
                        ? ((ViewGroup) panels.getChildAt(i)).getChildAt(((ViewGroup) panels.getChildAt(i)).getChildCount() - 1) : null;
                // Hidden panels and the header are left out, so the printed list, comma separated,
                // is only the panels that are shown.
                if (panels.getChildAt(i).getVisibility() == View.VISIBLE && label instanceof TextView
                        && panels.getChildAt(i).getId() != R.id.report_header) {
                    shown.append(shown.length() == 0 ? "" : ", ").append(((TextView) label).getText());
                }
            }
            System.out.println("Panels:     " + shown);
        } finally {
            TestSupport.stopServer();
        }
    }

    private static String text(MainActivity app, int id) {
        return ((TextView) app.findViewById(id)).getText().toString();
    }
}
