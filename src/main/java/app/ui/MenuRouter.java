/*
 * Turns a menu key string into a screen launch. The field initializer builds a key-to-action map
 * once per router, and handleMenuKey looks a key up and runs its action; an empty or unknown key
 * does nothing. Most actions build an explicit Intent, add string extras such as title and jenis,
 * and start it from the held Activity. The product menus also send input labels, length limits and
 * the router's mode as modejadwal. The two settings actions read the default SharedPreferences to
 * pick a fingerprint check, a password dialog or direct entry, and the quit paths restart
 * MainActivity in a fresh task with the keluar extra set.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import com.quasarix.otoreport.CekSaldoActivity;
import com.quasarix.otoreport.CsoActivity;
import com.quasarix.otoreport.DaftarkanAgenActivity;
import com.quasarix.otoreport.HistoryInboxActivity;
import com.quasarix.otoreport.HistoryMutasiActivity;
import com.quasarix.otoreport.HistoryTrxActivity;
import com.quasarix.otoreport.IsiPulsaActivity;
import com.quasarix.otoreport.JadwalTrxActivity;
import com.quasarix.otoreport.ListDownlineActivity;
import com.quasarix.otoreport.ListPengirim;
import com.quasarix.otoreport.MainActivity;
import com.quasarix.otoreport.NfcActivity;
import com.quasarix.otoreport.PriceListActivity;
import com.quasarix.otoreport.R;
import com.quasarix.otoreport.RekapActivity;
import com.quasarix.otoreport.RekapPiutangActivity;
import com.quasarix.otoreport.Settings2Activity;
import com.quasarix.otoreport.SettingsActivity;
import com.quasarix.otoreport.StrukActivity;
import com.quasarix.otoreport.SubKategoriActivity;
import com.quasarix.otoreport.TiketDepositActivity;
import com.quasarix.otoreport.TransaksiDownlineActivity;
import com.quasarix.otoreport.TransferSaldoActivity;
import com.quasarix.otoreport.WebViewActivity;
import com.quasarix.otoreport.library.AppSession;
import com.quasarix.otoreport.library.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class MenuRouter {
    /**
     * Context for every Intent, string lookup, inflater, dialog and preference read. The
     * fingerprint branches cast it to FragmentActivity, so it must be one whenever
     * gunakanfingerprint is enabled.
     */
    private final Activity activity;
    private final AppSession session;

    /**
     * Sent unchanged as the modejadwal extra by the four IsiPulsaActivity menus and the two
     * SubKategoriActivity menus, and read by no other action.
     */
    private final String mode;

    /**
     * Fixes mode to "0", so every product screen started through this router gets modejadwal "0".
     */
    public MenuRouter(Activity activity, AppSession session) {
        this.activity = activity;
        this.session = session;
        this.mode = "0";
    }

    /**
     * Stores any string, null included, without checks; it reaches the product screens as
     * modejadwal.
     */
    public MenuRouter(Activity activity, AppSession session, String mode) {
        this.activity = activity;
        this.session = session;
        this.mode = mode;
    }

    /**
     * Java runs this field initializer before either constructor body. That is fine here because
     * the map holds method references bound to this, which read activity and mode only when an
     * action runs, after construction has finished.
     */
    private final Map<String, Runnable> actions = buildActions();

    /**
     * Dispatches one key. For example "625" finds openTopUpMenu and starts the top-up screen,
     * while a key with no entry such as "999" does nothing. A null key throws at isEmpty, so
     * callers must pass a non-null string.
     */
    public void handleMenuKey(String menukey) {
        if (menukey.isEmpty()) {
            return;
        }
        // The lookup is exact and case-sensitive, so a key must match the string registered in
        // buildActions character for character, with no trimming.
        Runnable action = actions.get(menukey);
        if (action != null) {
            action.run();
        }
    }

    /**
     * The password gate. Both settings actions open it when app lock is on and a password is
     * stored, and the retry button opens it again after a wrong password, each time as a newly
     * built dialog.
     */
    public void showPasswordDialog() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated with a null parent because AlertDialog supplies the container. The layout must
        // contain passwordEditText, or the lookup below returns null and the login click fails.
        View dialogView = inflater.inflate(R.layout.dialog_login_password, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(dialogView);
        EditText passwordEditText = dialogView.findViewById(R.id.passwordEditText);
        // Non-cancelable, so Back or an outside tap cannot close it. Login checks the typed text
        // against the stored password, and Cancel restarts MainActivity with keluar set.
        // AlertDialog dismisses itself after either button.
        builder.setCancelable(false)
                .setPositiveButton(activity.getString(R.string.label_login), (dialog, id) -> verifyPasswordAndOpenSettings(passwordEditText, dialog, id))
                .setNegativeButton("Cancel", (dialog, id) -> exitAppFromCancel(dialog, id));
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Starts the deposit-ticket screen with an empty jenis. openAddStockFromMenu builds an
     * identical intent under key 639, and editing one leaves the other unchanged.
     */
    private void openAddStock() {
        //menukey "526361"
        Intent intent = new Intent(activity, TiketDepositActivity.class);
        intent.putExtra("title", "Tambah Stok");
        intent.putExtra("jenis", "");
        activity.startActivity(intent);
    }

    /**
     * RekapActivity gets an empty jenis. openSalesRecap sends exactly the same extras under
     * another key.
     */
    private void openSalesReport() {
        //menukey "526364"
        Intent intent = new Intent(activity, RekapActivity.class);
        intent.putExtra("title", "Rekap Penjualan");
        intent.putExtra("jenis", "");
        activity.startActivity(intent);
    }

    /**
     * Sends a title, while openTransactionHistory opens the same screen with an empty title and
     * empty jenis.
     */
    private void openTransactionLog() {
        //menukey "526365"
        Intent intent = new Intent(activity, HistoryTrxActivity.class);
        intent.putExtra("title", "History Transaksi");
        intent.putExtra("jenis", "");
        activity.startActivity(intent);
    }

    /**
     * HistoryMutasiActivity serves five keys, told apart by jenis and title. Here it is
     * tambahsaldo with a title. openTopUpHistory sends the same jenis with an empty title.
     */
    private void openStockLog() {
        //menukey "526366"
        Intent intent = new Intent(activity, HistoryMutasiActivity.class);
        intent.putExtra("title", "History Stok");
        intent.putExtra("jenis", "tambahsaldo");
        activity.startActivity(intent);
    }

    /**
     * One of three actions that start TransferSaldoActivity with identical extras; the others are
     * openStockTransferDialog and openStockTransfer.
     */
    private void openStockTransferMenu() {
        //menukey "526368"
        Intent intent = new Intent(activity, TransferSaldoActivity.class);
        intent.putExtra("title", "Transfer Stok");
        intent.putExtra("jenis", "");
        activity.startActivity(intent);
    }

    /**
     * Starts the input flow for the TopupPulsa group. Every extra is put as a String, even the
     * numeric-looking flowmenu and limits, so a receiver calling getIntExtra on them would get its
     * default value instead.
     */
    private void openTopUpMenu() {
        //menukey "625"
        Intent intent = new Intent(activity, IsiPulsaActivity.class);
        // grupkategori and jenis carry the same value here. The SMS and token menus send jenis
        // without grupkategori.
        intent.putExtra("grupkategori", "TopupPulsa");
        intent.putExtra("jenis", "TopupPulsa");

        intent.putExtra("title", "Pilih Menu");
        intent.putExtra("descnotujuan", "Nomor Tujuan:");
        intent.putExtra("styleinput","0");
        intent.putExtra("titlenoenduser","Nomor HP Pembeli");
        // Contains an HTML line break, so the sentence splits into two lines only where the
        // receiver renders it as HTML.
        intent.putExtra("textnoenduser","Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
        intent.putExtra("styleinputenduser","0");

        intent.putExtra("titleqty","Tentukan Jumlah");
        intent.putExtra("textqty","Silakan tentukan jumlah/nominal");
        intent.putExtra("styleinputqty","0");

        intent.putExtra("textvcrawal","Voucher Awal");
        intent.putExtra("textjmlvcr","Jumlah Voucher");
        intent.putExtra("textvcrakhir","Voucher Akhir");

        // flowmenu is 8 for the top-up and data package menus, 5 for SMS and token, and 7 for the
        // two SubKategoriActivity menus. The value is passed on as given.
        intent.putExtra("flowmenu","8");
        intent.putExtra("subkategori","0");

        // All six product menus send the same limits: mintujuan 2, maxtujuan 0, minenduser 2,
        // maxenduser 0, minpjgqty 1, maxpjgqty 0. A limit change has to be repeated in each copy.
        intent.putExtra("mintujuan","2");
        intent.putExtra("maxtujuan","0");
        intent.putExtra("minenduser","2");
        intent.putExtra("maxenduser","0");
        intent.putExtra("minpjgqty","1");
        intent.putExtra("maxpjgqty","0");

        // tujuan is sent empty, so this router prefills no destination.
        intent.putExtra("tujuan", "");
        // Carries the router's mode. With the two-argument constructor this is always "0".
        intent.putExtra("modejadwal",mode);
        activity.startActivity(intent);
    }

    /**
     * Same extras as openTopUpMenu except for the Paketdata group and jenis. Shared labels and
     * limits exist once per method, so a wording change must be made in every copy.
     */
    private void openDataPackageMenu() {
        //menukey "626"
        Intent intent = new Intent(activity, IsiPulsaActivity.class);
        intent.putExtra("grupkategori", "Paketdata");
        intent.putExtra("jenis", "Paketdata");

        intent.putExtra("title", "Pilih Menu");
        intent.putExtra("descnotujuan", "Nomor Tujuan:");
        intent.putExtra("styleinput","0");
        intent.putExtra("titlenoenduser","Nomor HP Pembeli");
        intent.putExtra("textnoenduser","Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
        intent.putExtra("styleinputenduser","0");

        intent.putExtra("titleqty","Tentukan Jumlah");
        intent.putExtra("textqty","Silakan tentukan jumlah/nominal");
        intent.putExtra("styleinputqty","0");

        intent.putExtra("textvcrawal","Voucher Awal");
        intent.putExtra("textjmlvcr","Jumlah Voucher");
        intent.putExtra("textvcrakhir","Voucher Akhir");

        intent.putExtra("flowmenu","8");
        intent.putExtra("subkategori","0");

        intent.putExtra("mintujuan","2");
        intent.putExtra("maxtujuan","0");
        intent.putExtra("minenduser","2");
        intent.putExtra("maxenduser","0");
        intent.putExtra("minpjgqty","1");
        intent.putExtra("maxpjgqty","0");

        intent.putExtra("tujuan", "");
        intent.putExtra("modejadwal",mode);
        activity.startActivity(intent);
    }

    /**
     * Unlike the two menus above, it sets no grupkategori, only jenis SMS, and uses flowmenu 5.
     */
    private void openSmsMenu() {
        //menukey "627"
        Intent intent = new Intent(activity, IsiPulsaActivity.class);
        intent.putExtra("jenis", "SMS");

        // "&amp;" is an HTML entity, so this title shows a plain ampersand only where it is
        // rendered as HTML.
        intent.putExtra("title", "Telpon &amp; SMS");
        intent.putExtra("descnotujuan", "Nomor Tujuan:");
        intent.putExtra("styleinput","0");
        intent.putExtra("titlenoenduser","Nomor HP Pembeli");
        intent.putExtra("textnoenduser","Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
        intent.putExtra("styleinputenduser","0");

        intent.putExtra("titleqty","Tentukan Jumlah");
        intent.putExtra("textqty","Silakan tentukan jumlah/nominal");
        intent.putExtra("styleinputqty","0");

        intent.putExtra("textvcrawal","Voucher Awal");
        intent.putExtra("textjmlvcr","Jumlah Voucher");
        intent.putExtra("textvcrakhir","Voucher Akhir");

        intent.putExtra("flowmenu","5");
        intent.putExtra("subkategori","0");

        intent.putExtra("mintujuan","2");
        intent.putExtra("maxtujuan","0");
        intent.putExtra("minenduser","2");
        intent.putExtra("maxenduser","0");
        intent.putExtra("minpjgqty","1");
        intent.putExtra("maxpjgqty","0");

        intent.putExtra("tujuan","");
        intent.putExtra("modejadwal",mode);
        activity.startActivity(intent);
    }

    /**
     * Same extras and flowmenu as the SMS menu. It differs in jenis TOKEN and a title with no HTML
     * entity.
     */
    private void openPlnTokenMenu() {
        //menukey "629"
        Intent intent = new Intent(activity, IsiPulsaActivity.class);
        intent.putExtra("jenis", "TOKEN");

        intent.putExtra("title", "Token PLN");
        intent.putExtra("descnotujuan", "Nomor Tujuan:");
        intent.putExtra("styleinput","0");
        intent.putExtra("titlenoenduser","Nomor HP Pembeli");
        intent.putExtra("textnoenduser","Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
        intent.putExtra("styleinputenduser","0");

        intent.putExtra("titleqty","Tentukan Jumlah");
        intent.putExtra("textqty","Silakan tentukan jumlah/nominal");
        intent.putExtra("styleinputqty","0");

        intent.putExtra("textvcrawal","Voucher Awal");
        intent.putExtra("textjmlvcr","Jumlah Voucher");
        intent.putExtra("textvcrakhir","Voucher Akhir");

        intent.putExtra("flowmenu","5");
        intent.putExtra("subkategori","0");

        intent.putExtra("mintujuan","2");
        intent.putExtra("maxtujuan","0");
        intent.putExtra("minenduser","2");
        intent.putExtra("maxenduser","0");
        intent.putExtra("minpjgqty","1");
        intent.putExtra("maxpjgqty","0");

        intent.putExtra("tujuan","");
        intent.putExtra("modejadwal",mode);
        activity.startActivity(intent);
    }

    /**
     * Targets SubKategoriActivity instead of IsiPulsaActivity, with grupkategori and jenis both
     * Tagihan and flowmenu 7.
     */
    private void openBillPayment() {
        //menukey "228119"
        Intent intent = new Intent(activity, SubKategoriActivity.class);
        intent.putExtra("grupkategori","Tagihan");
        intent.putExtra("jenis","Tagihan");

        intent.putExtra("title","Pilih Menu");
        intent.putExtra("descnotujuan","Nomor Tujuan:");
        intent.putExtra("styleinput","0");
        intent.putExtra("titlenoenduser","Nomor HP Pembeli");
        // This end-user text has a plain space where the other five product menus have a br tag,
        // so it stays one paragraph even when rendered as HTML.
        intent.putExtra("textnoenduser","Silakan isi nomor HP pembeli/konsumen. SMS laporan sukses akan dikirimkan ke nomor tersebut.");
        intent.putExtra("styleinputenduser","0");

        intent.putExtra("titleqty","Tentukan Jumlah");
        intent.putExtra("textqty","Silakan tentukan jumlah/nominal");
        intent.putExtra("styleinputqty","0");

        intent.putExtra("textvcrawal","Voucher Awal");
        intent.putExtra("textjmlvcr","Jumlah Voucher");
        intent.putExtra("textvcrakhir","Voucher Akhir");

        intent.putExtra("flowmenu","7");
        intent.putExtra("subkategori","0");

        intent.putExtra("mintujuan","2");
        intent.putExtra("maxtujuan","0");
        intent.putExtra("minenduser","2");
        intent.putExtra("maxenduser","0");
        intent.putExtra("minpjgqty","1");
        intent.putExtra("maxpjgqty","0");

        intent.putExtra("tujuan", "");
        intent.putExtra("modejadwal",mode);
        activity.startActivity(intent);
    }

    /**
     * Matches openBillPayment except for the Menulain group and the br tag in the end-user text.
     */
    private void openMiscMenu() {
        //menukey "740"
        Intent intent = new Intent(activity, SubKategoriActivity.class);
        intent.putExtra("grupkategori","Menulain");
        intent.putExtra("jenis","Menulain");

        intent.putExtra("title","Pilih Menu");
        intent.putExtra("descnotujuan","Nomor Tujuan:");
        intent.putExtra("styleinput","0");
        intent.putExtra("titlenoenduser","Nomor HP Pembeli");
        intent.putExtra("textnoenduser","Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
        intent.putExtra("styleinputenduser","0");

        intent.putExtra("titleqty","Tentukan Jumlah");
        intent.putExtra("textqty","Silakan tentukan jumlah/nominal");
        intent.putExtra("styleinputqty","0");

        intent.putExtra("textvcrawal","Voucher Awal");
        intent.putExtra("textjmlvcr","Jumlah Voucher");
        intent.putExtra("textvcrakhir","Voucher Akhir");

        intent.putExtra("flowmenu","7");
        intent.putExtra("subkategori","0");

        intent.putExtra("mintujuan","2");
        intent.putExtra("maxtujuan","0");
        intent.putExtra("minenduser","2");
        intent.putExtra("maxenduser","0");
        intent.putExtra("minpjgqty","1");
        intent.putExtra("maxpjgqty","0");

        intent.putExtra("tujuan", "");
        intent.putExtra("modejadwal",mode);
        activity.startActivity(intent);
    }

    /**
     * Opens CekSaldoActivity titled Info Akun, with an empty jenis like most simple launches here.
     */
    private void openAccountInfo() {
        //menukey "637"
        Intent intent = new Intent(activity, CekSaldoActivity.class);
        intent.putExtra("title", "Info Akun");
        intent.putExtra("jenis", "");
        activity.startActivity(intent);
    }

    private void openAddStockFromMenu() {
        //menukey "639"
        Intent intent = new Intent(activity, TiketDepositActivity.class);
        intent.putExtra("title", "Tambah Stok");
        intent.putExtra("jenis", "");
        activity.startActivity(intent);
    }

    /**
     * Same intent as openStockTransferMenu. The method names differ, but neither one shows a
     * dialog.
     */
    private void openStockTransferDialog() {
        //menukey "640"
        Intent intent = new Intent(activity, TransferSaldoActivity.class);
        intent.putExtra("title", "Transfer Stok");
        intent.putExtra("jenis", "");
        activity.startActivity(intent);
    }

    /**
     * Simple launch of the agent registration screen. The title string is the only configuration
     * passed.
     */
    private void openAgentRegistration() {
        //menukey "641"
        Intent intent = new Intent(activity, DaftarkanAgenActivity.class);
        intent.putExtra("title", "Daftarkan Agen");
        intent.putExtra("jenis", "");
        activity.startActivity(intent);
    }

    private void openMessenger() {
        //menukey "642"
        Intent intent = new Intent(activity, HistoryInboxActivity.class);
        intent.putExtra("title", "Messenger");
        intent.putExtra("jenis", "");
        activity.startActivity(intent);
    }

    /**
     * Opens StrukActivity. No receipt or transaction data travels in the intent, only the title
     * and an empty jenis.
     */
    private void openPrintReceipt() {
        //menukey "643"
        Intent intent = new Intent(activity, StrukActivity.class);
        intent.putExtra("title", "Cetak Struk");
        intent.putExtra("jenis", "");
        activity.startActivity(intent);
    }

    private void openDownlineList() {
        //menukey "644"
        Intent intent = new Intent(activity, ListDownlineActivity.class);
        intent.putExtra("title", "List Downline");
        intent.putExtra("jenis", "");
        activity.startActivity(intent);
    }

    /**
     * Fingerprint wins when enabled, whatever app lock says. Otherwise app lock applies only if a
     * non-empty password is stored, and in every other case settings open directly. For example
     * gunakanfingerprint false, gunakanapplock true and setpassword "" skips the dialog and opens
     * SettingsActivity.
     */
    private void openSettingsOrExit() {
        //menukey "645"
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // Missing keys default to false, false and null, so on a fresh install settings open with
        // no check.
        boolean useFingerprint = sharedPreferences.getBoolean("gunakanfingerprint", false);
        boolean useAppLock = sharedPreferences.getBoolean("gunakanapplock", false);
        String setPassword = sharedPreferences.getString("setpassword", null);

        if (useFingerprint) {
            // Throws ClassCastException if the activity is not a FragmentActivity. On success
            // openSettings runs. On failure restartMainAndFinish restarts MainActivity and
            // finishes the current screen.
            AppUtils.authenticateWithBiometrics((FragmentActivity) activity,
                    this::openSettings,
                    this::restartMainAndFinish);
        } else if (useAppLock && setPassword != null && !setPassword.isEmpty()) {
            showPasswordDialog();
        } else {
            Intent settingsIntent = new Intent(activity, SettingsActivity.class);
            activity.startActivity(settingsIntent);
        }
    }

    /**
     * Hands an http link to whatever app handles ACTION_VIEW. startActivity throws
     * ActivityNotFoundException if no installed app can open it.
     */
    private void openWhatsapp() {
        //menukey "646"
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse("http://api.whatsapp.com/send?phone=620000000000"));
        activity.startActivity(browserIntent);
    }

    /**
     * ListPengirim is also opened by openRegisteredSenders. The screen is shared, and only the
     * title differs.
     */
    private void openParallelList() {
        //menukey "647"
        Intent intent = new Intent(activity, ListPengirim.class);
        intent.putExtra("title", "List Paralel");
        intent.putExtra("jenis", "");
        activity.startActivity(intent);
    }

    private void openDownlineTransactions() {
        //menukey "648"
        Intent intent = new Intent(activity, TransaksiDownlineActivity.class);
        intent.putExtra("title", "Jml Transaksi Downline");
        intent.putExtra("jenis", "");
        activity.startActivity(intent);
    }

    /**
     * The title is empty, and jenis transfersaldo is what separates this launch from the other
     * HistoryMutasiActivity keys.
     */
    private void openTransferSaldoHistory() {
        //menukey "649"
        Intent intent = new Intent(activity, HistoryMutasiActivity.class);
        intent.putExtra("title", "");
        intent.putExtra("jenis", "transfersaldo");
        activity.startActivity(intent);
    }

    /**
     * Same screen with jenis tukarkomisi and an empty title.
     */
    private void openCommissionSwapHistory() {
        //menukey "650"
        Intent intent = new Intent(activity, HistoryMutasiActivity.class);
        intent.putExtra("title", "");
        intent.putExtra("jenis", "tukarkomisi");
        activity.startActivity(intent);
    }

    private void openPriceList() {
        //menukey "652"
        Intent intent = new Intent(activity, PriceListActivity.class);
        intent.putExtra("title", "Price List");
        intent.putExtra("jenis", "");
        activity.startActivity(intent);
    }

    /**
     * Starts NfcActivity directly. This router does no NFC availability check before the launch.
     */
    private void openEmoneyCheck() {
        //menukey "525965"
        Intent intent = new Intent(activity, NfcActivity.class);
        intent.putExtra("title", "Cek Emoney");
        intent.putExtra("jenis", "");
        activity.startActivity(intent);
    }

    private void openScheduledTransactions() {
        //menukey "525765"
        Intent intent = new Intent(activity, JadwalTrxActivity.class);
        intent.putExtra("title", "Transaksi Terjadwal");
        intent.putExtra("jenis", "");
        activity.startActivity(intent);
    }

    private void openSalesRecap() {
        //menukey "525764"
        Intent intent = new Intent(activity, RekapActivity.class);
        intent.putExtra("title", "Rekap Penjualan");
        intent.putExtra("jenis", "");
        activity.startActivity(intent);
    }

    private void openReceivablesRecap() {
        //menukey "293922"
        Intent intent = new Intent(activity, RekapPiutangActivity.class);
        intent.putExtra("title", "Rekapan Piutang");
        intent.putExtra("jenis", "");
        activity.startActivity(intent);
    }

    /**
     * Sends both title and jenis empty, the one HistoryMutasiActivity launch without a jenis
     * value.
     */
    private void openStockHistory() {
        //menukey "451490"
        Intent intent = new Intent(activity, HistoryMutasiActivity.class);
        intent.putExtra("title", "");
        intent.putExtra("jenis", "");
        activity.startActivity(intent);
    }

    /**
     * Stays inside the app: WebViewActivity gets the page in target plus modekhusus "1", the same
     * pair openPrivacyPolicy uses, instead of an external browser intent.
     */
    private void openTelegramGroup() {
        //menukey "127038"
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("target", "https://t.me/s/examplechannel");
        intent.putExtra("modekhusus", "1");
        activity.startActivity(intent);
    }

    private void openTransactionHistory() {
        //menukey "654"
        Intent intent = new Intent(activity, HistoryTrxActivity.class);
        intent.putExtra("title", "");
        intent.putExtra("jenis", "");
        activity.startActivity(intent);
    }

    private void openTopUpHistory() {
        //menukey "655"
        Intent intent = new Intent(activity, HistoryMutasiActivity.class);
        intent.putExtra("title", "");
        intent.putExtra("jenis", "tambahsaldo");
        activity.startActivity(intent);
    }

    /**
     * Opens CsoActivity. Like the other side-menu launches, it passes no session or user data in
     * the intent.
     */
    private void openCustomerService() {
        //menukey "sidemenu121"
        Intent intent = new Intent(activity, CsoActivity.class);
        intent.putExtra("title", "Customer Service");
        intent.putExtra("jenis", "");
        activity.startActivity(intent);
    }

    private void openStockTransfer() {
        //menukey "sidemenu122"
        Intent intent = new Intent(activity, TransferSaldoActivity.class);
        intent.putExtra("title", "Transfer Stok");
        intent.putExtra("jenis", "");
        activity.startActivity(intent);
    }

    private void openRegisteredSenders() {
        //menukey "sidemenu123"
        Intent intent = new Intent(activity, ListPengirim.class);
        intent.putExtra("title", "Pengirim Terdaftar");
        intent.putExtra("jenis", "");
        activity.startActivity(intent);
    }

    /**
     * External browser via ACTION_VIEW, unlike the privacy policy page, which opens in
     * WebViewActivity.
     */
    private void openAgentWebsite() {
        //menukey "sidemenu127"
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse("https://reseller.example"));
        activity.startActivity(browserIntent);
    }

    /**
     * Same decision as openSettingsOrExit with different callbacks. openSettingsAfterAuth and
     * exitAppAfterAuthFail start the same screens as openSettings and restartMainAndFinish, so
     * keys 645 and sidemenu124 behave alike.
     */
    private void openSettingsWithAuth() {
        //menukey "sidemenu124"
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        boolean useFingerprint = sharedPreferences.getBoolean("gunakanfingerprint", false);
        boolean useAppLock = sharedPreferences.getBoolean("gunakanapplock", false);
        String setPassword = sharedPreferences.getString("setpassword", null);

        if (useFingerprint) {
            AppUtils.authenticateWithBiometrics((FragmentActivity) activity,
                    this::openSettingsAfterAuth,
                    this::exitAppAfterAuthFail);
        } else if (useAppLock && setPassword != null && !setPassword.isEmpty()) {
            showPasswordDialog();
        } else {
            Intent intent = new Intent(activity, SettingsActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * Starts Settings2Activity with no extras and no fingerprint or password check, unlike
     * sidemenu124.
     */
    private void openSettings2() {
        //menukey "sidemenu27257"
        Intent intent = new Intent(activity, Settings2Activity.class);
        activity.startActivity(intent);
    }

    private void openPrivacyPolicy() {
        //menukey "sidemenu28309"
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("target", "https://reseller.example/privacypolicy.php");
        intent.putExtra("modekhusus", "1");
        activity.startActivity(intent);
    }

    /**
     * Starts MainActivity with the boolean logout extra and adds no Intent flags, unlike the quit
     * paths below.
     */
    private void logout() {
        //menukey "sidemenu125"
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("logout", true);
        activity.startActivity(intent);
    }

    /**
     * Side-menu quit. It does not call finish; the clear-task behaviour of the restart intent
     * removes the task's existing activities instead.
     */
    private void exitApp() {
        //menukey "sidemenu126"
        Intent mStartActivity = new Intent(activity, MainActivity.class);

        // makeRestartActivityTask returns an intent for MainActivity's component with NEW_TASK and
        // CLEAR_TASK already set, so the new MainActivity becomes the only activity in its task.
        Intent restartIntent = Intent.makeRestartActivityTask(mStartActivity.getComponent());
        restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // NO_HISTORY keeps this MainActivity instance out of the back stack once the user leaves
        // it.
        restartIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        // Each of the five quit paths in this router sets keluar to true in the same way, and
        // MainActivity receives it as a boolean extra.
        restartIntent.putExtra("keluar", true);
        activity.startActivity(restartIntent);
    }

    /**
     * Success callback for the fingerprint check started by key 645.
     */
    private void openSettings() {

        Intent settingsIntent = new Intent(activity, SettingsActivity.class);
        activity.startActivity(settingsIntent);
    }

    /**
     * Failure callback for key 645's fingerprint check. Unlike exitApp it also calls finish after
     * queuing the restart.
     */
    private void restartMainAndFinish() {
        Intent mStartActivity = new Intent(activity, MainActivity.class);
        Intent restartIntent = Intent.makeRestartActivityTask(mStartActivity.getComponent());
        restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        restartIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        restartIntent.putExtra("keluar", true);
        activity.startActivity(restartIntent);
        activity.finish();
    }

    /**
     * Success callback for the side-menu fingerprint check. It opens the same screen as
     * openSettings.
     */
    private void openSettingsAfterAuth() {
        Intent settingsIntent = new Intent(activity, SettingsActivity.class);
        activity.startActivity(settingsIntent);
    }

    private void exitAppAfterAuthFail() {
        // Restart MainActivity with flag to quit
        Intent mStartActivity = new Intent(activity, MainActivity.class);
        Intent restartIntent = Intent.makeRestartActivityTask(mStartActivity.getComponent());
        restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        restartIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        restartIntent.putExtra("keluar", true);
        activity.startActivity(restartIntent);
        activity.finish();
    }

    /**
     * Cancel handler of the wrong-password dialog. It restarts MainActivity with keluar set and
     * leaves the current activity unfinished, relying on the cleared task.
     */
    private void exitAppFromDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent mStartActivity = new Intent(activity, MainActivity.class);
        Intent restartIntent = Intent.makeRestartActivityTask(mStartActivity.getComponent());
        restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        restartIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        restartIntent.putExtra("keluar", true);
        activity.startActivity(restartIntent);
    }

    /**
     * Retry handler. The error dialog closes on the click, and a fresh password dialog is built,
     * so the previously typed text is not kept.
     */
    private void retryPasswordDialog(DialogInterface dialog, int which) {
        showPasswordDialog();
    }

    /**
     * Compares the typed text with setpassword exactly, including case and spaces; for example
     * stored "abc" and typed "abc " fails. A missing or empty stored password fails every attempt,
     * even an empty input.
     */
    private void verifyPasswordAndOpenSettings(EditText passwordEditText, DialogInterface dialog, int which) {
        String inputPassword = passwordEditText.getText().toString();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        String storedPassword = sharedPreferences.getString("setpassword", null);

        if (storedPassword != null && !storedPassword.isEmpty() && inputPassword.equals(storedPassword)) {
            dialog.dismiss();
            Intent settingsIntent = new Intent(activity, SettingsActivity.class);
            activity.startActivity(settingsIntent);
        } else {
            // Cancel sits on the positive button and exits, while the retry label sits on the
            // negative button and reopens the password dialog. This dialog keeps the default
            // cancelable setting, so Back closes it with neither action and leaves the user on the
            // current screen.
            String errorMessage = activity.getString(R.string.alert_invalid_password);
            AlertDialog.Builder errorBuilder = new AlertDialog.Builder(activity);
            errorBuilder.setTitle("Error");
            errorBuilder.setMessage(errorMessage);
            errorBuilder.setPositiveButton("Cancel", (positiveDialog, buttonId) -> exitAppFromDialog(positiveDialog, buttonId));
            errorBuilder.setNegativeButton(activity.getString(R.string.label_ulangi), (negativeDialog, buttonId) -> retryPasswordDialog(negativeDialog, buttonId));
            AlertDialog alert = errorBuilder.create();
            alert.show();
        }
    }

    /**
     * Negative button of the login dialog. Because that dialog is non-cancelable, this is the only
     * way to leave it without submitting a password.
     */
    private void exitAppFromCancel(DialogInterface dialog, int id) {
        dialog.dismiss();
        Intent mStartActivity = new Intent(activity, MainActivity.class);
        Intent restartIntent = Intent.makeRestartActivityTask(mStartActivity.getComponent());
        restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        restartIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        restartIntent.putExtra("keluar", true);
        activity.startActivity(restartIntent);
    }

    /**
     * Registers 42 distinct keys, numeric strings and sidemenu names. A repeated put would
     * silently replace the earlier action, so each key must appear once. Several keys share a
     * screen; 526361 and 639, for instance, both reach the deposit screen.
     */
    private Map<String, Runnable> buildActions() {
        Map<String, Runnable> map = new HashMap<>();
        map.put("526361", this::openAddStock);
        map.put("526368", this::openStockTransferMenu);
        map.put("526366", this::openStockLog);
        map.put("526365", this::openTransactionLog);
        map.put("526364", this::openSalesReport);
        map.put("625", this::openTopUpMenu);
        map.put("626", this::openDataPackageMenu);
        map.put("627", this::openSmsMenu);
        map.put("629", this::openPlnTokenMenu);
        map.put("228119", this::openBillPayment);
        map.put("740", this::openMiscMenu);
        map.put("637", this::openAccountInfo);
        map.put("652", this::openPriceList);
        map.put("525764", this::openSalesRecap);
        map.put("293922", this::openReceivablesRecap);
        map.put("525765", this::openScheduledTransactions);
        map.put("639", this::openAddStockFromMenu);
        map.put("640", this::openStockTransferDialog);
        map.put("641", this::openAgentRegistration);
        map.put("642", this::openMessenger);
        map.put("643", this::openPrintReceipt);
        map.put("644", this::openDownlineList);
        map.put("648", this::openDownlineTransactions);
        map.put("647", this::openParallelList);
        map.put("525965", this::openEmoneyCheck);
        map.put("646", this::openWhatsapp);
        map.put("645", this::openSettingsOrExit);
        map.put("127038", this::openTelegramGroup);
        // History mappings
        map.put("654", this::openTransactionHistory);
        map.put("655", this::openTopUpHistory);
        map.put("649", this::openTransferSaldoHistory);
        map.put("650", this::openCommissionSwapHistory);
        map.put("451490", this::openStockHistory);
        // Sidebar menu actions
        map.put("sidemenu121", this::openCustomerService);
        map.put("sidemenu122", this::openStockTransfer);
        map.put("sidemenu123", this::openRegisteredSenders);
        map.put("sidemenu127", this::openAgentWebsite);
        map.put("sidemenu124", this::openSettingsWithAuth);
        map.put("sidemenu27257", this::openSettings2);
        map.put("sidemenu28309", this::openPrivacyPolicy);
        map.put("sidemenu125", this::logout);
        map.put("sidemenu126", this::exitApp);
        return map;
    }
}
