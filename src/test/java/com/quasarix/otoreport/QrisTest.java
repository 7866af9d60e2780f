/*
 * Tests the QRIS payment confirmation screen against the local test server, signed in as R0001
 * with a balance of 250.000. Each test opens the screen with an intent carrying a fixed static
 * payload, merchant details, an optional amount and two fee schemes. It then types amounts,
 * presses Bayar and answers the dialogs. Results are read from the shown fee and total, the
 * started TransaksiProsesActivity intent, the error dialogs and the session balance. The amount
 * formatting helpers are checked last, without a screen.
 */
package com.quasarix.otoreport;

import static com.quasarix.otoreport.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.google.android.material.textfield.TextInputLayout;
import com.quasarix.otoreport.library.AppUtils;
import com.quasarix.otoreport.library.GlobalVariables;
import com.quasarix.otoreport.library.setting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.ui.UserViewModel;
import format.AmountFormatter;

@RunWith(RobolectricTestRunner.class)
public class QrisTest {
    private static final String STATIC_QRIS = "000201010211" + "26140010ID.CO.QRIS" + "5303360"
            + "5802ID" + "5910WARUNG ANA" + "6005MEDAN" + "6304ABCD";
    /**
     * Set by open; the helpers below read from whichever screen was opened last.
     */
    private KonfirmasiQrisActivity activity;

    @Before
    public void signIn() throws Exception {
        TestSupport.startServer();
        TestSupport.signIn("R0001", "1234");
    }

    @After
    public void stop() {
        TestSupport.stopServer();
    }

    /**
     * fees is read by position: minimal, jenisfee, nominalfee, persenfee, jenisfee2, nominalfee2,
     * persenfee2. At least seven values must be passed, or indexing throws.
     */
    private void open(boolean dynamic, String amount, String... fees) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KonfirmasiQrisActivity.class)
                .putExtra("raw_qris", STATIC_QRIS).putExtra("merchant_name", "WARUNG ANA")
                .putExtra("merchant_city", "MEDAN").putExtra("country_code", "ID")
                .putExtra("is_dynamic", dynamic).putExtra("amount", amount)
                .putExtra("minimal", fees[0]).putExtra("jenisfee", fees[1]).putExtra("nominalfee", fees[2])
                .putExtra("persenfee", fees[3]).putExtra("jenisfee2", fees[4])
                .putExtra("nominalfee2", fees[5]).putExtra("persenfee2", fees[6]);
        activity = Robolectric.buildActivity(KonfirmasiQrisActivity.class, intent).setup().get();
    }

    private void openStatic() {
        // Static code with minimal 10000, a first scheme of 0.7 percent and a second scheme of a
        // flat 1000.
        open(false, null, "10000", "1", "0", "0.7", "2", "1000", "0");
    }

    private String shown(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types the amount, presses Bayar and confirms. */
    private void pay(String amount) {
        ((EditText) activity.findViewById(R.id.etCustomAmount)).setText(amount);
        activity.findViewById(R.id.btnBayar).performClick();
        // The payment goes ahead only after the confirmation dialog's positive button.
        TestSupport.click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
    }

    private static String balance() {
        // Reads the balance from the stored session through a new view model, so it reflects what
        // the app saved rather than what a screen shows.
        return new UserViewModel(RuntimeEnvironment.getApplication()).getSession().getValue().getBalance();
    }

    @Test
    public void staticCodePaysAndOpensTheTransaction() {
        openStatic();
        ((EditText) activity.findViewById(R.id.etCustomAmount)).setText("10001");
        // The typed digits are shown again with thousands dots.
        assertEquals("10.001", shown(R.id.etCustomAmount));
        assertEquals("Biaya 0.7%", shown(R.id.tvFeeLabel));
        // 0.7 percent of 10001 is 70.007, shown as 71, so the fee is rounded up; the total is
        // 10001 + 71 = 10072.
        assertEquals("Rp 71", shown(R.id.tvFee2));
        assertEquals("Rp 10.072", shown(R.id.tvTotal));

        pay("10001");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent process = shadowOf(activity).getNextStartedActivity();
        assertEquals(TransaksiProsesActivity.class.getName(), process.getComponent().getClassName());
        assertTrue(process.getStringExtra("kodetransaksi").startsWith("QR"));
        assertEquals("WARUNG ANA", process.getStringExtra("produk"));
        assertEquals("10.001", process.getStringExtra("harga"));
        // The stored balance drops by the amount alone: 250.000 - 10.001 = 239.999.
        waitFor(() -> "239.999".equals(balance()));
    }

    @Test
    public void aPaymentAboveTheBalanceShowsTheServersMessage() {
        openStatic();
        // 999999 exceeds the 250.000 balance, so the server refuses the payment and the balance
        // stays unchanged.
        pay("999999");
        waitFor(() -> activity.getString(R.string.titleerr).equals(String.valueOf(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(warning).getMessage().toString().startsWith("Saldo tidak cukup"));
        assertEquals("250.000", balance());
    }

    @Test
    public void anEmptyOrZeroAmountIsRefused() {
        openStatic();
        TextInputLayout layout = activity.findViewById(R.id.qrisTextLayout);
        // Pressing Bayar with the field empty sets the layout's error instead of opening a dialog.
        activity.findViewById(R.id.btnBayar).performClick();
        assertEquals(activity.getString(R.string.harga_kosong_pesan), layout.getError().toString());
        ((EditText) activity.findViewById(R.id.etCustomAmount)).setText("0");
        activity.findViewById(R.id.btnBayar).performClick();
        // Zero also fails, with a different message, and neither attempt reaches a confirmation
        // dialog.
        assertEquals(activity.getString(R.string.maksim), layout.getError().toString());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void dynamicCodeShowsItsAmountWithTheFeeOfItsScheme() {
        // 50000 is below the 100000 minimal, so the second scheme applies: a flat 2500, giving a
        // total of 52500.
        open(true, "50000", "100000", "1", "0", "0.7", "2", "2500", "0");
        assertEquals("Rp 50.000", shown(R.id.tvAmount));
        assertEquals("2.500", shown(R.id.tvFee2));
        assertEquals("52.500", shown(R.id.tvTotal));

        // 200000 is not below the minimal, so the first scheme applies: 0.7 percent is 1400,
        // giving a total of 201400.
        open(true, "200000", "100000", "1", "0", "0.7", "2", "2500", "0");
        assertEquals("Rp 1.400", shown(R.id.tvFee2));
        assertEquals("Rp 201.400", shown(R.id.tvTotal));

        // 10000 is not below the 5000 minimal: 0.3 percent is 30, giving a total of 10030.
        open(true, "10000", "5000", "1", "0", "0.3", "2", "0", "0");
        assertEquals("Rp 30", shown(R.id.tvFee2));
        assertEquals("Rp 10.030", shown(R.id.tvTotal));

        // Without a minimal amount no scheme can be chosen.
        open(true, "10000", null, "1", "0", "0.3", "2", "0", "0");
        // tvAmount then shows the perbaharui text in place of the amount.
        assertEquals(activity.getString(R.string.perbaharui), shown(R.id.tvAmount));
    }

    @Test
    public void inAnotherLanguageTheTypedDigitsArePaid() {
        // setting.language is a static value shared across tests, so the finally block puts back
        // "id".
        setting.language = "en";
        try {
            openStatic();
            pay("1250");
            waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            // The 1250 typed under English still reaches the transaction as 1.250.
            assertEquals("1.250", shadowOf(activity).getNextStartedActivity().getStringExtra("harga"));
        } finally {
            setting.language = "id";
        }
    }

    @Test
    public void appLockAsksForThePasswordBeforePaying() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("gunakanapplock", true).putString("setpassword", "1234").commit();
        openStatic();
        pay("5000");
        // With the lock preferences written before opening, confirming the payment leads to the
        // password prompt.
        AlertDialog lock = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) lock.findViewById(R.id.passwordEditText)).setText("1");
        TestSupport.click(lock, AlertDialog.BUTTON_POSITIVE);
        // The wrong password opens an error dialog; confirming it brings the prompt back for
        // another try.
        TestSupport.click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        lock = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) lock.findViewById(R.id.passwordEditText)).setText("1234");
        TestSupport.click(lock, AlertDialog.BUTTON_POSITIVE);
        // Only after the right password does the payment start the transaction screen.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("5.000", shadowOf(activity).getNextStartedActivity().getStringExtra("harga"));
    }

    @Test
    public void anExpiredSessionShowsTheLogoutDialog() throws Exception {
        // The restart comes before the screen opens, so the payment request goes to the restarted
        // server.
        TestSupport.restartServer();
        openStatic();
        pay("5000");
        waitFor(() -> "Sesi berakhir".equals(String.valueOf(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        TestSupport.click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("logout", false));
    }

    @Test
    public void toolbarBackReturnsHomeWithARefresh() {
        openStatic();
        ((androidx.appcompat.widget.Toolbar) activity.findViewById(R.id.toolbar)).getChildAt(1).performClick();
        // The toolbar's second child is clicked; it starts MainActivity and leaves the refresh
        // flag set on the application.
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(((GlobalVariables) activity.getApplication()).getRefreshMain());
        // btnKembali finishes the screen instead of starting another.
        activity.findViewById(R.id.btnKembali).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void amountsAreDottedByThousands() {
        // formatNumber inserts a dot every three digits from the right and keeps a leading minus.
        // AmountFormatter adds "Rp " and writes the decimals after a comma.
        assertEquals("10.072", AppUtils.formatNumber("10072"));
        assertEquals("100", AppUtils.formatNumber("100"));
        assertEquals("-1.234.567", AppUtils.formatNumber("-1234567"));
        assertEquals("Rp 15.000,50", AmountFormatter.format("15000.50"));
    }
}
