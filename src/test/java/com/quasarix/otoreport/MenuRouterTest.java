/*
 * Tests the menu router that maps menu keys to screens, hosted in a Settings2Activity. A key is
 * routed by calling handleMenuKey and taking the next intent the host started. Tests then check
 * the target class or its extras, or start the target and compare its title. The app-lock tests
 * first write the lock preferences, then answer the password dialog, whose outcome decides whether
 * settings open or the app exits. Further tests cover the scan guide switch with its rectangle,
 * and the transaction and web view screens.
 */
package com.quasarix.otoreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.RectF;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.TwoStatePreference;

import com.quasarix.otoreport.camerax.GraphicOverlay;
import com.quasarix.otoreport.library.AppSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.ui.MenuRouter;
import scan.overlay.ScanHelper;

@RunWith(RobolectricTestRunner.class)
public class MenuRouterTest {
    /**
     * Field initialisers run once per test method, so each test gets its own host and router with
     * an empty queue of started activities.
     */
    private final Activity host = Robolectric.buildActivity(Settings2Activity.class).setup().get();
    private final MenuRouter router = new MenuRouter(host, new AppSession());

    /**
     * Takes the intent out of the host's queue; the result is null when the key started nothing.
     */
    private Intent route(String key) {
        router.handleMenuKey(key);
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void everyKeyOpensItsScreenWhichShowsItsTitle() {
        // The numeric menu keys plus the sidemenu ids that the sidebar also routes through the
        // router.
        String[] keys = {"526361", "526368", "526366", "526365", "526364", "625", "626", "627", "629",
                "228119", "740", "637", "652", "525764", "293922", "525765", "639", "640", "641", "642",
                "643", "644", "648", "647", "525965", "646", "645", "127038", "654", "655", "649", "650",
                "451490", "sidemenu121", "sidemenu122", "sidemenu123", "sidemenu127", "sidemenu124",
                "sidemenu27257", "sidemenu28309", "sidemenu125", "sidemenu126"};
        for (String key : keys) {
            Intent intent = route(key);
            // Keys that open an external view carry no component, only ACTION_VIEW; the key is the
            // assertion message so a failure names it.
            if (intent.getComponent() == null) {
                assertEquals(key, Intent.ACTION_VIEW, intent.getAction());
                continue;
            }
            Class<?> screen;
            try {
                screen = Class.forName(intent.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                // A missing class is reported with its key, so the failing entry is clear.
                throw new AssertionError(key, e);
            }
            // MainActivity targets are skipped rather than built.
            if (screen == MainActivity.class) {
                continue;
            }
            Activity opened = Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
            String title = intent.getStringExtra("title");
            // Only a non-empty title extra is compared, against the title the started screen ends
            // up with.
            if (title != null && !title.isEmpty()) {
                assertEquals(key, title, opened.getTitle().toString());
            }
        }
    }

    @Test
    public void purchaseMenusCarryTheirGroupAndMode() {
        // The third constructor argument becomes the modejadwal extra; the two-argument router
        // used by route yields "0".
        new MenuRouter(host, new AppSession(), "1").handleMenuKey("625");
        Intent topUp = shadowOf(host).getNextStartedActivity();
        assertEquals("TopupPulsa", topUp.getStringExtra("grupkategori"));
        assertEquals("1", topUp.getStringExtra("modejadwal"));
        assertEquals("Tagihan", route("228119").getStringExtra("grupkategori"));
        assertEquals("0", route("740").getStringExtra("modejadwal"));
    }

    /**
     * commit() writes synchronously, so the router reads the new values on its very next call.
     */
    private void lock(boolean fingerprint, boolean appLock, String password) {
        PreferenceManager.getDefaultSharedPreferences(host).edit()
                .putBoolean("gunakanfingerprint", fingerprint)
                .putBoolean("gunakanapplock", appLock)
                .putString("setpassword", password).commit();
    }

    /**
     * Returns the newest dialog after confirming, which is the error dialog when the password was
     * wrong.
     */
    private static AlertDialog typePassword(String password) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.passwordEditText)).setText(password);
        TestSupport.click(dialog, AlertDialog.BUTTON_POSITIVE);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void appLockAsksForThePasswordBeforeTheSettings() {
        lock(false, true, "1234");
        router.handleMenuKey("645");
        // A wrong password raises the error dialog and starts nothing.
        AlertDialog error = typePassword("12");
        assertEquals(host.getString(R.string.alert_invalid_password), shadowOf(error).getMessage().toString());
        assertEquals(null, shadowOf(host).getNextStartedActivity());

        // Dismissing the error with its negative button shows a new dialog, the password prompt
        // again.
        TestSupport.click(error, AlertDialog.BUTTON_NEGATIVE);
        assertNotEquals(error, ShadowAlertDialog.getLatestAlertDialog());
        typePassword("1234");
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        router.handleMenuKey("sidemenu124");
        // Confirming the error dialog with its positive button instead starts an intent with
        // keluar=true.
        TestSupport.click(typePassword("0000"), AlertDialog.BUTTON_POSITIVE);
        assertTrue(shadowOf(host).getNextStartedActivity().getBooleanExtra("keluar", false));
    }

    @Test
    public void fingerprintWithNoSensorExitsAndNoLockOpensTheSettings() {
        // This device has no fingerprint sensor.
        ((org.robolectric.shadows.ShadowBiometricManager) org.robolectric.shadow.api.Shadow.extract(
                host.getSystemService(android.hardware.biometrics.BiometricManager.class))).setCanAuthenticate(false);
        // With fingerprint and app lock both on but no usable sensor, the router starts the keluar
        // intent and finishes the host.
        lock(true, true, "1234");
        router.handleMenuKey("645");
        assertTrue(shadowOf(host).getNextStartedActivity().getBooleanExtra("keluar", false));
        assertTrue(host.isFinishing());

        // With both locks off and no password, sidemenu124 goes straight to SettingsActivity.
        lock(false, false, null);
        assertEquals(SettingsActivity.class.getName(), route("sidemenu124").getComponent().getClassName());
    }

    @Test
    public void theScanGuideSwitchAndRect() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The scan guide is off until its preference is switched on.
        assertFalse(ScanHelper.isScanGuideEnabled(settings));
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
        TwoStatePreference scanGuide = fragment.findPreference(settings.getString(R.string.scan_guide_key));
        // Checking the preference stores it, and ScanHelper reads the stored value.
        scanGuide.setChecked(true);
        assertTrue(ScanHelper.isScanGuideEnabled(settings));

        GraphicOverlay overlay = new GraphicOverlay(settings, null);
        overlay.layout(0, 0, 1000, 2000);
        // For a 1000 by 2000 overlay the expected rectangle is 800 wide and 700 tall, centred at
        // (500, 1000): 100 in from each side and 650 from top and bottom.
        assertEquals(new RectF(100, 650, 900, 1350), ScanHelper.createScanRect(overlay));
    }

    @Test
    public void transactionScreenShowsEachDetailAndWebViewOpensItsTarget() {
        Intent detail = new Intent().putExtra("kodetransaksi", "QR1").putExtra("produk", "WARUNG ANA")
                .putExtra("harga", "10.001");
        TransaksiProsesActivity process = Robolectric.buildActivity(TransaksiProsesActivity.class, detail).setup().get();
        // The screen's content root holds one LinearLayout with a TextView per line.
        LinearLayout lines = (LinearLayout) ((android.view.ViewGroup) process.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(7, lines.getChildCount());
        assertEquals("kodetransaksi: QR1", ((TextView) lines.getChildAt(0)).getText().toString());
        assertEquals("harga: 10.001", ((TextView) lines.getChildAt(6)).getText().toString());

        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("target", "https://reseller.example/privacypolicy.php")).setup().get();
        View page = ((android.view.ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        // The content root of this activity is the WebView, and its last loaded address must equal
        // the target extra.
        assertEquals("https://reseller.example/privacypolicy.php", shadowOf((WebView) page).getLastLoadedUrl());
    }
}
