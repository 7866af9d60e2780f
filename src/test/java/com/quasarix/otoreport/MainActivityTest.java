/*
 * Drives the home activity through sign-in, session restore, balance refresh, logout, session
 * expiry and sidebar navigation against the local test server, which each test starts fresh and
 * stops afterwards. Some tests sign in through TestSupport before building the activity so it
 * opens already signed in; others type the credentials into the login panel. Results are read from
 * the views the activity shows, from the intents it starts and from the alert dialogs Robolectric
 * records.
 */
package com.quasarix.otoreport;

import static com.quasarix.otoreport.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quasarix.otoreport.library.GlobalVariables;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void start() throws Exception {
        TestSupport.startServer();
    }

    @After
    public void stop() {
        TestSupport.stopServer();
    }

    private static String shown(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Both fields are filled before the click, so the sign-in reads them together.
     */
    private static void typeAndSignIn(MainActivity activity, String memberId, String password) {
        ((EditText) activity.findViewById(R.id.etMemberId)).setText(memberId);
        ((EditText) activity.findViewById(R.id.etPassword)).setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
    }

    @Test
    public void signInShowsTheMembersHomeAndSessionOutlivesARestart() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loginPanel).getVisibility());
        typeAndSignIn(activity, "R0001", "1234");
        // The report labels exist only once the home screen is built, so the wait checks that the
        // view exists before reading its text.
        waitFor(() -> activity.findViewById(R.id.report_label_1) != null
                && "250.000".equals(shown(activity, R.id.report_label_4)));
        assertEquals("R0001", shown(activity, R.id.report_label_1));
        assertEquals("Toko Sinar", shown(activity, R.id.report_label_3));

        // A second activity built from scratch opens on the home panel with the same member. This
        // shows the session is kept outside the first activity instance.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, restarted.findViewById(R.id.homePanel).getVisibility());
        assertEquals("R0001", shown(restarted, R.id.report_label_1));
    }

    @Test
    public void refusedSignInShowsTheServersMessage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        typeAndSignIn(activity, "R0001", "9999");
        // The wait accepts any message, so a wrong text fails the assert below instead of timing
        // out.
        waitFor(() -> !shown(activity, R.id.tvLoginMessage).isEmpty());
        assertEquals("ID member atau password salah", shown(activity, R.id.tvLoginMessage));
        assertEquals(View.GONE, activity.findViewById(R.id.homePanel).getVisibility());
    }

    @Test
    public void refreshOnResumeShowsTheLoweredBalanceAndLogoutReturnsToSignIn() throws Exception {
        // Signing in before setup makes the activity open straight on the home screen.
        TestSupport.signIn("R0001", "1234");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        waitFor(() -> "250.000".equals(shown(activity, R.id.report_label_4)));

        // A 15000 payment made directly on the server lowers the balance from 250.000 to 235.000.
        // The open activity sees the change only through the refresh below.
        TestSupport.request("qris", new JSONObject().put("nominal", "15000").put("uuid", "paid-once"));
        ((GlobalVariables) activity.getApplication()).setRefreshMain(true);
        // The refresh flag is set on the application object before the pause and resume, and the
        // test relies on that resume to reload the balance.
        controller.pause().resume();
        waitFor(() -> "235.000".equals(shown(activity, R.id.report_label_4)));

        shadowOf(activity).clickMenuItem(R.id.sidemenu125);
        // The menu item only starts an intent carrying logout=true. Feeding that intent back
        // through newIntent makes the same activity handle the logout.
        Intent logout = shadowOf(activity).getNextStartedActivity();
        assertTrue(logout.getBooleanExtra("logout", false));
        controller.newIntent(logout);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loginPanel).getVisibility());
        // The removed home screens' refresh timer still fires; signed out, nothing is asked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Signing in as a different member must show that member's balance, 5.000, not the
        // previous one.
        typeAndSignIn(activity, "R0002", "5678");
        waitFor(() -> activity.findViewById(R.id.report_label_4) != null
                && "5.000".equals(shown(activity, R.id.report_label_4)));
        shadowOf(activity).clickMenuItem(R.id.sidemenu125);
        controller.newIntent(shadowOf(activity).getNextStartedActivity());
        // After the second logout the password field is empty, and a freshly built activity has no
        // report_label_1, so the session is gone.
        assertEquals("", shown(activity, R.id.etPassword));
        assertEquals(null, Robolectric.buildActivity(MainActivity.class).setup().get()
                .findViewById(R.id.report_label_1));
    }

    @Test
    public void expiredSessionShowsTheLogoutDialog() throws Exception {
        TestSupport.signIn("R0001", "1234");
        // The server restart falls between sign-in and building the activity, so the activity's
        // first request goes to the restarted server.
        TestSupport.restartServer();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Silakan masuk kembali.", shadowOf(dialog).getMessage().toString());
        // Confirming the dialog starts an intent carrying logout=true.
        TestSupport.click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("logout", false));
    }

    @Test
    public void sidebarEntriesReachTheirScreens() throws Exception {
        TestSupport.signIn("R0001", "1234");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Pairs of a sidebar menu id and the activity class it must start; sidemenu125 and
        // sidemenu126 both lead to MainActivity.
        Object[][] entries = {
                {R.id.sidemenu121, CsoActivity.class}, {R.id.sidemenu122, TransferSaldoActivity.class},
                {R.id.sidemenu123, ListPengirim.class}, {R.id.sidemenu124, SettingsActivity.class},
                {R.id.sidemenu27257, Settings2Activity.class}, {R.id.sidemenu28309, WebViewActivity.class},
                {R.id.sidemenu125, MainActivity.class}, {R.id.sidemenu126, MainActivity.class}};
        for (Object[] entry : entries) {
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent from its own click.
            shadowOf(activity).clickMenuItem((Integer) entry[0]);
            assertEquals(((Class<?>) entry[1]).getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // sidemenu127 starts an ACTION_VIEW intent with no component to compare, so it is checked
        // apart from the table.
        shadowOf(activity).clickMenuItem(R.id.sidemenu127);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void keluarClosesTheApp() {
        // With keluar=true in the start intent, the activity finishes during setup.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("keluar", true)).setup().get();
        assertTrue(activity.isFinishing());
    }
}
