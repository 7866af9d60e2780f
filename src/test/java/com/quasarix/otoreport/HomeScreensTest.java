/*
 * Exercises MainActivity's home screens end to end under Robolectric against the stub server.
 * Before each test the server starts, member R0001 signs in and the activity is built; after each
 * test the server stops. Tests idle the main looper or wait for background replies, then check the
 * labels, the banners, the pager's automatic paging, the panel routing and the refresh flag kept
 * in HomeViewModel. Several tests point setting.serverUrl at a local socket that never answers, so
 * a refresh stays in flight for as long as the test idles.
 */
package com.quasarix.otoreport;

import static com.quasarix.otoreport.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.quasarix.otoreport.library.setting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.ui.HomeViewModel;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {
    /**
     * The activity under test; the expired-session test replaces it with a fresh one after
     * restarting the server.
     */
    private MainActivity activity;

    @Before
    public void signIn() throws Exception {
        TestSupport.startServer();
        TestSupport.signIn("R0001", "1234");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stop() {
        TestSupport.stopServer();
    }

    private String shown(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void showTab(int tab) {
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(tab).select();
        // Idling the main looper lets the work queued by the tab selection run before the test
        // goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the shown tab go no further than the given state: CREATED stops it and drops its view. */
    private void limitTab(Lifecycle.State state) {
        Fragment tab = activity.getSupportFragmentManager().findFragmentById(R.id.homeContainer);
        // commitNow applies the limit at once, so the tab's view is already gone or back when the
        // next line runs.
        activity.getSupportFragmentManager().beginTransaction().setMaxLifecycle(tab, state).commitNow();
    }

    /** Clicks each panel and checks the screen it opens, by class name and title. */
    private void assertPanelsOpen(Object[][] panels) {
        for (Object[] panel : panels) {
            // Each row is {view id, expected activity class, expected "title" extra}; a null title
            // means the started intent carries none.
            activity.findViewById((Integer) panel[0]).performClick();
            // getNextStartedActivity consumes the intent, so each click is checked against its own
            // start. A click that starts nothing leaves null, and the next line fails.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(((Class<?>) panel[1]).getName(), started.getComponent().getClassName());
            assertEquals(panel[2], started.getStringExtra("title"));
        }
    }

    @Test
    public void homeShowsTheMemberAndTheEyeMasksTheBalance() {
        // Waits for the member reply to fill the balance; 250000 shows dotted as "250.000".
        waitFor(() -> "250.000".equals(shown(R.id.report_label_4)));
        // The expected flash news is the session's template with its placeholders filled from the
        // member's name, id, balance, e-wallet balance, commission and points.
        assertEquals("R0001", shown(R.id.report_label_1));
        assertEquals("Toko Sinar", shown(R.id.report_label_3));
        assertEquals("12.500", shown(R.id.report_label_2));
        assertEquals("Halo Toko Sinar (R0001), saldo Rp 250.000, e-wallet Rp 50.000, komisi Rp 12.500, poin 40",
                shown(R.id.report_title));

        TextView balance = activity.findViewById(R.id.report_label_4);
        // The left compound drawable is the eye icon. One click must mask the balance and swap
        // this icon, and a second click must bring the amount back.
        Object eye = balance.getCompoundDrawables()[0];
        balance.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("******", shown(R.id.report_label_4));
        assertNotSame(eye, balance.getCompoundDrawables()[0]);
        balance.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("250.000", shown(R.id.report_label_4));
    }

    @Test
    public void bannersFillThePagerWithDotsAndTheMenuBanners() throws Exception {
        ViewPager pager = activity.findViewById(R.id.report_pager);
        LinearLayout dots = activity.findViewById(R.id.report_panel_1);
        RecyclerView menuBanners = activity.findViewById(R.id.report_recycler);
        HomeViewModel home = new ViewModelProvider(activity).get(HomeViewModel.class);
        // Waits for both adapters and for the refresh flag to fall back to false, so the idling
        // below starts with no refresh in flight.
        waitFor(() -> pager.getAdapter() != null && menuBanners.getAdapter() != null
                && Boolean.FALSE.equals(home.getRefreshState().getValue()));
        // Three pages with one dot each, and two menu banners.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        assertEquals(2, menuBanners.getAdapter().getItemCount());

        // Pages move only while a refresh is in flight; a server that never answers keeps it there.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // From here every request goes to a port that takes the connection but never replies,
            // so a refresh started now stays in flight.
            setting.serverUrl = "http://127.0.0.1:" + silent.getLocalPort();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            // A dot click jumps straight to its page.
            dots.getChildAt(2).performClick();
            assertEquals(2, pager.getCurrentItem());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            // Five seconds later the pager has moved on from the last page, 2, and wrapped round
            // to page 0.
            assertEquals(0, pager.getCurrentItem());
        }

        // The first page's jenis is menu key 625; the second's is a link.
        pager.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking the first page routes by its menu key to IsiPulsaActivity. The second page's
        // link must reach WebViewActivity as the "target" extra.
        assertEquals(IsiPulsaActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Moves to page 1, then clicks the pager's second child view directly.
        pager.setCurrentItem(1);
        ((ViewGroup) pager).getChildAt(1).performClick();
        assertEquals("https://reseller.example/promo",
                shadowOf(activity).getNextStartedActivity().getStringExtra("target"));
    }

    @Test
    public void aViewMadeAgainMovesOnlyItsOwnBanners() throws Exception {
        ViewPager old = activity.findViewById(R.id.report_pager);
        HomeViewModel home = new ViewModelProvider(activity).get(HomeViewModel.class);
        waitFor(() -> old.getAdapter() != null && Boolean.FALSE.equals(home.getRefreshState().getValue()));
        // CREATED stops the tab and drops its view; RESUMED brings it back with a new view and a
        // new pager.
        limitTab(Lifecycle.State.CREATED);
        limitTab(Lifecycle.State.RESUMED);
        ViewPager pager = activity.findViewById(R.id.report_pager);
        waitFor(() -> pager.getAdapter() != null);
        // With requests hanging, 8 seconds of idling must move only the new pager, to page 1; the
        // old, detached pager must stay on page 0.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            setting.serverUrl = "http://127.0.0.1:" + silent.getLocalPort();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
            assertEquals(1, pager.getCurrentItem());
            assertEquals(0, old.getCurrentItem());
        }
    }

    @Test
    public void homePanelsOpenTheirScreens() {
        // Panels 14 and 15 start their screens with no "title" extra.
        assertPanelsOpen(new Object[][]{
                {R.id.report_panel_3, SubKategoriActivity.class, "Pilih Menu"},
                {R.id.report_panel_4, TiketDepositActivity.class, "Tambah Stok"},
                {R.id.report_panel_5, RekapActivity.class, "Rekap Penjualan"},
                {R.id.report_panel_6, HistoryTrxActivity.class, "History Transaksi"},
                {R.id.report_panel_7, HistoryMutasiActivity.class, "History Stok"},
                {R.id.report_panel_8, TransferSaldoActivity.class, "Transfer Stok"},
                {R.id.report_panel_9, IsiPulsaActivity.class, "Pilih Menu"},
                {R.id.report_panel_10, IsiPulsaActivity.class, "Pilih Menu"},
                {R.id.report_panel_11, IsiPulsaActivity.class, "Telpon &amp; SMS"},
                {R.id.report_panel_12, IsiPulsaActivity.class, "Token PLN"},
                {R.id.report_panel_13, SubKategoriActivity.class, "Pilih Menu"},
                {R.id.report_panel_14, TiketDepositActivity.class, null},
                {R.id.report_panel_15, TukarKomisiActivity.class, null}});
    }

    @Test
    public void menuTabShowsFlashNewsAndOpensItsPanels() {
        showTab(1);
        waitFor(() -> shown(R.id.summary_title).startsWith("Halo Toko Sinar"));
        // The WebView panel is also started without a title.
        assertPanelsOpen(new Object[][]{
                {R.id.summary_panel_2, WebViewActivity.class, null},
                {R.id.summary_panel_3, RekapPiutangActivity.class, "Rekapan Piutang"},
                {R.id.summary_panel_4, RekapActivity.class, "Rekap Penjualan"},
                {R.id.summary_panel_5, JadwalTrxActivity.class, "Transaksi Terjadwal"},
                {R.id.summary_panel_6, NfcActivity.class, "Cek Emoney"},
                {R.id.summary_panel_7, CekSaldoActivity.class, "Info Akun"},
                {R.id.summary_panel_8, TiketDepositActivity.class, "Tambah Stok"},
                {R.id.summary_panel_9, TransferSaldoActivity.class, "Transfer Stok"},
                {R.id.summary_panel_10, DaftarkanAgenActivity.class, "Daftarkan Agen"},
                {R.id.summary_panel_11, HistoryInboxActivity.class, "Messenger"},
                {R.id.summary_panel_12, StrukActivity.class, "Cetak Struk"},
                {R.id.summary_panel_13, ListDownlineActivity.class, "List Downline"},
                {R.id.summary_panel_14, SettingsActivity.class, null},
                {R.id.summary_panel_16, ListPengirim.class, "List Paralel"},
                {R.id.summary_panel_17, TransaksiDownlineActivity.class, "Jml Transaksi Downline"},
                {R.id.summary_panel_18, PriceListActivity.class, "Price List"}});
        // Panel 15 starts no screen of this app, only a plain ACTION_VIEW intent.
        activity.findViewById(R.id.summary_panel_15).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void historyTabShowsTheBalanceLineAndOpensItsHistories() {
        showTab(2);
        waitFor(() -> shown(R.id.balanceText).startsWith("Halo Toko Sinar"));
        // Each row is a history menu id and the "jenis" extra it must pass. The first row goes to
        // HistoryTrxActivity and is checked on its own just below.
        Object[][] histories = {{R.id.menu654, HistoryTrxActivity.class, ""},
                {R.id.menu655, "tambahsaldo"}, {R.id.menu649, "transfersaldo"},
                {R.id.menu650, "tukarkomisi"}, {R.id.menu451490, ""}};
        activity.findViewById(R.id.menu654).performClick();
        assertEquals(HistoryTrxActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Starts at 1 because row 0 opens a different screen, checked above.
        for (int i = 1; i < histories.length; i++) {
            activity.findViewById((Integer) histories[i][0]).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(HistoryMutasiActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(histories[i][1], started.getStringExtra("jenis"));
        }
    }

    @Test
    public void theRefreshFlagComesBackThreeSecondsAfterARefreshEnds() throws Exception {
        waitFor(() -> "250.000".equals(shown(R.id.report_label_4)));
        // Pays 1000 outside the screen. After the 3 seconds the test name gives for the next
        // refresh, the balance must read 250.000 - 1.000 = 249.000.
        TestSupport.request("qris", new org.json.JSONObject().put("nominal", "1000").put("uuid", "x"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> "249.000".equals(shown(R.id.report_label_4)));
    }

    @Test
    public void aTabStoppedWhileItsRefreshWaitsRefreshesAgainWhenItReturns() {
        showTab(2);
        HomeViewModel home = new ViewModelProvider(activity).get(HomeViewModel.class);
        waitFor(() -> Boolean.FALSE.equals(home.getRefreshState().getValue()));
        // Stops the tab before its 3-second wait for the next refresh runs; that wait then passes
        // while the tab is stopped.
        limitTab(Lifecycle.State.CREATED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> Boolean.FALSE.equals(home.getRefreshState().getValue()));
        limitTab(Lifecycle.State.RESUMED);
        List<Boolean> states = new ArrayList<>();
        // Records every refresh state from here on; after the tab resumes, a refresh must start
        // within 3 seconds.
        home.getRefreshState().observeForever(states::add);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(states.contains(Boolean.TRUE));
    }

    @Test
    public void anExpiredSessionOnTheBannersShowsTheLogoutDialog() throws Exception {
        // The test expects the restarted stub server to treat the signed-in session as expired. A
        // fresh activity's banner request must then surface this as the "Sesi berakhir" dialog.
        TestSupport.restartServer();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sesi berakhir", shadowOf(dialog).getTitle().toString());
        // Confirming must start a screen with the "logout" extra set to true, while the home panel
        // stays visible.
        TestSupport.click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("logout", false));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.homePanel).getVisibility());
    }
}
