/*
 * Shows a confirmation screen for paying the QRIS payload passed in the Intent. It computes a fee
 * under one of two schemes, chosen by comparing the amount with a minimal threshold, and then
 * sends the payment. For a dynamic code the fee and total are computed once in bindViews from the
 * fixed amount. For a static code a TextWatcher recomputes them on each edit and reformats the
 * input with dot thousands separators. The pay button runs confirmPayment, then checkSecurity,
 * which may ask for biometrics or a password, stores a fresh UUID in default shared preferences
 * and calls sendTransaction. The response callback uses the code under key "0001" to pick a dialog
 * or the next screen, and pushes account values into the UserViewModel through a BackgroundTask.
 */
package com.quasarix.otoreport;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;

import com.quasarix.otoreport.library.AppSession;
import com.quasarix.otoreport.library.AppUtils;
import com.quasarix.otoreport.library.BackgroundTask;
import com.quasarix.otoreport.library.EventLogger;
import com.quasarix.otoreport.library.GlobalVariables;
import com.quasarix.otoreport.library.PayloadCodec;
import com.quasarix.otoreport.library.setting;
import com.quasarix.otoreport.network.Api;
import com.quasarix.otoreport.network.ResponseCallback;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.UUID;

import base.BaseActivity;
import format.AmountFormatter;
import request.QrisPaymentRequest;
import app.ui.UserViewModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * State flows one way through the fields: onCreate copies extras in, bindViews and the watcher
 * read the fee fields, confirmPayment writes amountValue, and sendTransaction reads amountValue,
 * rawQris and balanceData.
 */
public class KonfirmasiQrisActivity extends BaseActivity {

    /**
     * Extra keys for the threshold and the two fee schemes; an extra sent under any other name
     * reads back as null in onCreate.
     */
    private static final String EXTRA_MINIMAL = "minimal";
    private static final String EXTRA_JENIS_FEE = "jenisfee";
    private static final String EXTRA_NOMINAL_FEE = "nominalfee";
    private static final String EXTRA_PERSEN_FEE = "persenfee";
    private static final String EXTRA_JENIS_FEE2 = "jenisfee2";
    private static final String EXTRA_NOMINAL_FEE2 = "nominalfee2";
    private static final String EXTRA_PERSEN_FEE2 = "persenfee2";

    // Batas nominal yang menentukan skema fee:
    // - >= batas ini  →  fee skema 1
    // - <  batas ini  →  fee skema 2
    private String minimalAmount = "";

    // Skema 1.
    private String feeType = "";
    /**
     * After onCreate this holds whatever getStringExtra returned, so it is null when the extra is
     * absent. It is parsed as a float for dynamic codes and as an int in the watcher, so a value
     * such as "2500.5" works only for dynamic codes.
     */
    private String feeNominal = "";
    /**
     * Rate used when feeType equals "1": the fee is the amount times this value over 100, rounded
     * up. This string is also printed as-is in the fee label.
     */
    private String feePercent = "";

    // Skema 2, dipakai saat nominal di bawah batas minimal.
    private String feeType2 = "";
    /**
     * Scheme 2 counterpart of feeNominal, with the same float and int parsing paths. It is used
     * only when the amount is strictly below minimalAmount.
     */
    private String feeNominal2 = "";
    /**
     * Scheme 2 rate; an unparsable or null value becomes 0 in the watcher but lands in the catch
     * block in bindViews.
     */
    private String feePercent2 = "";

    /**
     * Error text on this layout is set by validateAmount and cleared by the watcher on the next
     * edit.
     */
    private TextInputLayout amountLayout;
    /**
     * Visible and watched only for static codes; for dynamic codes it is hidden and its text is
     * never read.
     */
    private TextInputEditText amountInput;

    /**
     * Changed only by the percentage branches, so after a flat-fee branch it keeps its layout text
     * or the label a previous percentage branch set.
     */
    private TextView feeLabel;
    private TextView feeValue;
    private TextView totalValue;

    /**
     * Set while the watcher rewrites the input, so the afterTextChanged call triggered by that
     * rewrite returns at once instead of recursing.
     */
    private boolean isFormatting = false;

    private GlobalVariables globals;
    private UserViewModel viewModel;
    /**
     * Stays this default instance until the session LiveData first emits; sendTransaction reads
     * its token, so a payment sent before any emission uses the default object.
     */
    private AppSession balanceData = new AppSession();
    /**
     * Once true, later session emissions are ignored, so the token captured first is kept for the
     * whole screen.
     */
    private boolean balanceLoaded = false;

    /**
     * Sent unchanged as the payment payload; it is null if the "raw_qris" extra is missing.
     */
    private String rawQris = "";
    /**
     * Digits-only amount sent with the request. It is set only in confirmPayment for static codes
     * and stays the empty string for dynamic codes.
     */
    private String amountValue = "";

    // Kode bahasa aktif untuk format angka, diisi di onCreate dari setting.
    private String languageCode = "id";

    /**
     * The order of steps matters: edge-to-edge runs before super.onCreate, the layout is set
     * before any findViewById, and the fee fields are read from the Intent before bindViews, which
     * uses them immediately for dynamic codes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Edge-to-edge and the insets listener below are applied only on API 35 and later; earlier
        // versions keep the default system-bar fitting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            EdgeToEdge.enable(this);
        }

        super.onCreate(savedInstanceState);

        // On API 34 and later the open and close animations are registered here. Older versions
        // get the close animation from overridePendingTransition in the back callback instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(OVERRIDE_TRANSITION_OPEN,
                    R.anim.slide_in_right,
                    R.anim.slide_out_right);
            overrideActivityTransition(OVERRIDE_TRANSITION_CLOSE,
                    R.anim.slide_in_left,
                    R.anim.slide_out_left);
        }

        setContentView(R.layout.activity_konfirmasi_qris);

        Window window = getWindow();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The cast requires the application object to be a GlobalVariables, otherwise onCreate
        // fails with a ClassCastException.
        globals = (GlobalVariables) getApplicationContext();
        globals.setCurrentActivity(this);

        toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24);
        // The navigation arrow starts MainActivity with the refresh flag set; this activity is not
        // finished by that path.
        toolbar.setNavigationOnClickListener(v -> goToMain(v));

        // Both branches copy setting.language. A null language leaves languageCode null, and the
        // "id".equals checks then treat it as non-Indonesian formatting.
        if ("id".equals(setting.language)) {
            languageCode = "id";
        } else {
            languageCode = setting.language;
        }

        // Sentuhan di luar input menutup keyboard.
        LinearLayout linearLayout = findViewById(R.id.relativelayout);
        // hideKeyboard returns false, so the touch is not consumed and the layout still handles it
        // normally.
        linearLayout.setOnTouchListener((v, e) -> hideKeyboard(v, e));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // With decor fitting off, the content draws under the system bars, and the listener
            // below decides what padding keeps it clear.
            WindowCompat.setDecorFitsSystemWindows(window, false);

            // Padding konten agar tidak tertutup system bar / cutout.
            ViewCompat.setOnApplyWindowInsetsListener(linearLayout, (v, insets) -> {
                // System bars and display cutout are combined so a notch on either side is treated
                // like a bar.
                Insets barsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars()
                        | WindowInsetsCompat.Type.displayCutout());

                boolean isLandscape = getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE;

                if (isLandscape) {
                    // Landscape uses the larger side inset on both sides to keep content centered.
                    // For example, left 0 and right 96 give 96 pixels of padding on each side of
                    // both the layout and the toolbar.
                    int sideInset = Math.max(barsInsets.left, barsInsets.right);
                    v.setPadding(sideInset, 0, sideInset, barsInsets.bottom);
                    toolbar.setPadding(sideInset, 0, sideInset, 0);
                } else {
                    // In portrait only the bottom inset is applied, and the toolbar padding is
                    // reset so a previous landscape pass leaves no side padding.
                    v.setPadding(0, 0, 0, barsInsets.bottom);
                    toolbar.setPadding(0, 0, 0, 0);
                }
                // Returning CONSUMED stops the insets from reaching child views, so they are not
                // padded a second time.
                return WindowInsetsCompat.CONSUMED;
            });
        }

        viewModel = new ViewModelProvider(this).get(UserViewModel.class);
        // The observer is tied to this activity's lifecycle; setBalanceOnce keeps only the first
        // session it receives.
        viewModel.getSession().observe(
                this,
                sessionData -> setBalanceOnce(sessionData));

        Intent intent = getIntent();
        rawQris = intent.getStringExtra("raw_qris");
        String name = intent.getStringExtra("merchant_name");
        String city = intent.getStringExtra("merchant_city");
        String pan = intent.getStringExtra("merchant_pan");
        String postal = intent.getStringExtra("postal_code");
        String country = intent.getStringExtra("country_code");
        // The amount arrives as a string and is parsed only for dynamic codes in bindViews.
        String amount = intent.getStringExtra("amount");
        // Defaults to false, so a missing extra shows the editable amount input of the static
        // path.
        boolean isDynamic = intent.getBooleanExtra("is_dynamic", false);
        String acquirer = intent.getStringExtra("acquirer_bank");
        String tid = intent.getStringExtra("transaction_id");

        /*
         * Batas minimal & parameter fee skema 1 + skema 2, dipakai untuk
         * menghitung fee dan memilih skema sesuai nominal.
         */
        minimalAmount = intent.getStringExtra(EXTRA_MINIMAL);
        // These overwrite the empty-string defaults, with null when an extra is absent; all of
        // them must be set before bindViews runs.
        feeType = intent.getStringExtra(EXTRA_JENIS_FEE);
        feeNominal = intent.getStringExtra(EXTRA_NOMINAL_FEE);
        feePercent = intent.getStringExtra(EXTRA_PERSEN_FEE);
        feeType2 = intent.getStringExtra(EXTRA_JENIS_FEE2);
        feeNominal2 = intent.getStringExtra(EXTRA_NOMINAL_FEE2);
        feePercent2 = intent.getStringExtra(EXTRA_PERSEN_FEE2);

        // bindViews also wires both buttons, and the pay button captures isDynamic from this call.
        bindViews(name, city, pan, postal, country, amount, isDynamic,
                acquirer, tid);

        // The callback starts enabled, so it intercepts every back press while the activity is
        // active.
        final OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Nonaktifkan sementara agar dispatcher menjalankan back bawaan.
                setEnabled(false);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                }
                // Re-dispatching while disabled avoids calling handleOnBackPressed recursively.
                getOnBackPressedDispatcher().onBackPressed();
                // Re-enabling keeps the custom animation for a later back press if the activity is
                // still shown.
                setEnabled(true);
            }
        };
        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);

    }

    private void goToMain(View view) {
        // The flag is set before the start so MainActivity can see it when it resumes.
        globals.setRefreshMain(Boolean.TRUE);
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
    }

    private boolean hideKeyboard(View view, MotionEvent event) {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
        return false;
    }

    private void onBackClicked(View view) {
        // Unlike the back callback, this finish applies no overridePendingTransition on older
        // APIs.
        finish();
    }

    private void bindViews(
            String name, String city, String pan, String postal,
            String country, String amount, boolean isDynamic,
            String acquirer, String tid) {

        TextView tvPan = findViewById(R.id.tvPan);
        TextView tvMerchant = findViewById(R.id.tvMerchant);
        TextView tvLocation = findViewById(R.id.tvLocation);
        TextView tvAcquirer = findViewById(R.id.tvAcquirer);
        TextView tvAmount = findViewById(R.id.tvAmount);
        TextView tvTid = findViewById(R.id.tvTid);

        feeLabel = findViewById(R.id.tvFeeLabel);
        feeValue = findViewById(R.id.tvFee2);
        totalValue = findViewById(R.id.tvTotal);

        amountLayout = findViewById(R.id.qrisTextLayout);
        amountInput = findViewById(R.id.etCustomAmount);

        Button btnBack = findViewById(R.id.btnKembali);
        Button btnPay = findViewById(R.id.btnBayar);
        View tidLayout = findViewById(R.id.layoutTidMerchant);

        // Sets the typeface on the TextInputLayout itself, which affects its hint and helper text
        // rather than the typed text.
        amountLayout.setTypeface(
                Typeface.create("sans-serif", Typeface.NORMAL));

        // A null or empty transaction id hides the whole TID row instead of showing a placeholder.
        if (tid == null || tid.isEmpty()) {
            tidLayout.setVisibility(View.GONE);
        } else {
            tidLayout.setVisibility(View.VISIBLE);
            tvTid.setText(tid);
        }

        // Each merchant field falls back to the same R.string.perbaharui placeholder when its
        // extra is null or empty.
        tvAcquirer.setText(
                (acquirer != null && !acquirer.isEmpty()) ? getApplicationContext().getString(R.string.rq_prefix_city, acquirer)
                                                           : getString(R.string.perbaharui));

        // tvPan shows the merchant name; the PAN goes to tvMerchant further down.
        tvPan.setText(
                (name != null && !name.isEmpty()) ? name : getString(R.string.perbaharui));

        // Optional parts are appended with ", ". For example, city "Surabaya", postal "60111" and
        // country "ID" give "Surabaya, 60111, ID", while a missing city puts the placeholder
        // first.
        StringBuilder location = new StringBuilder();
        location.append((city != null && !city.isEmpty()) ? city : getString(R.string.perbaharui));
        if (postal != null && !postal.isEmpty()) {
            location.append(", ").append(postal);
        }
        if (country != null && !country.isEmpty()) {
            location.append(", ").append(country);
        }
        tvLocation.setText(location.toString());

        tvMerchant.setText(
                (pan != null && !pan.isEmpty()) ? getApplicationContext().getString(R.string.rq_merchant_id, pan)
                                                : getString(R.string.perbaharui));

        // For a dynamic code the amount is fixed by the payload, so fee and total are computed
        // once here and the watcher is not attached.
        if (isDynamic) {
            // QRIS dinamis: nominal sudah ditentukan, input nominal disembunyikan.
            tvAmount.setVisibility(View.VISIBLE);
            amountLayout.setVisibility(View.GONE);

            // A null or empty amount skips all fee work, and the fee and total views keep their
            // layout text.
            if (amount != null && !amount.isEmpty()) {

                try {

                    // The formatted amount is set before any parsing, so a later parse failure
                    // overwrites it with the placeholder in the catch block.
                    tvAmount.setText(
                            AmountFormatter.format(amount));

                    // Float parsing accepts decimals such as "15000.50". Float.parseFloat(null)
                    // throws NullPointerException, which is why the catch below lists it.
                    float amountDecimal = Float.parseFloat(amount);
                    float minimalDecimal = Float.parseFloat(
                            minimalAmount);

                    // An amount exactly equal to the threshold uses scheme 1; only strictly
                    // smaller amounts use scheme 2.
                    if (amountDecimal >= minimalDecimal) {

                        // Any feeType other than "1", including null, is treated as a flat nominal
                        // fee.
                        if ("1".equals(feeType)) {

                            feeLabel.setText(
                                    getApplicationContext().getString(R.string.fee) +
                                            " " + feePercent + "%");

                            // The fee is rounded up to a whole unit. For example, 12345 at "0.7"
                            // percent gives 86.415, which becomes 87, and the total is 12432.
                            float feeDecimal = (float)
                                    Math.ceil(
                                            amountDecimal *
                                                    Double.parseDouble(
                                                            feePercent) /
                                                    100.0);

                            float totalDecimal = amountDecimal + feeDecimal;

                            // For "id" the float is truncated to long before
                            // AppUtils.formatNumber. Other languages show String.valueOf of the
                            // float, so a fee of 87 reads as "87.0".
                            feeValue.setText(
                                    getApplicationContext().getString(
                                        R.string.currency,
                                        "id".equals(languageCode)
                                                ? AppUtils.formatNumber(
                                                          String.valueOf(
                                                                  (long) feeDecimal))
                                                : String.valueOf(
                                                          feeDecimal)));

                            totalValue.setText(
                                    getApplicationContext().getString(
                                        R.string.currency,
                                        "id".equals(languageCode)
                                                ? AppUtils.formatNumber(
                                                          String.valueOf(
                                                                  (long) totalDecimal))
                                                : String.valueOf(
                                                          totalDecimal)));

                        } else {

                            // The flat fee is parsed as a float here; a null feeNominal throws
                            // NullPointerException into the catch.
                            float totalDecimal =
                                    amountDecimal +
                                            Float.parseFloat(
                                                    feeNominal);

                            // The fee text is the raw extra string, not the parsed value, so
                            // whatever form the sender used is what the user sees.
                            feeValue.setText(
                                    getApplicationContext().getString(
                                        R.string.currency,
                                        "id".equals(languageCode)
                                                ? AppUtils.formatNumber(
                                                        feeNominal)
                                                : feeNominal));

                            totalValue.setText(
                                    getApplicationContext().getString(
                                        R.string.currency,
                                        "id".equals(languageCode)
                                                ? AppUtils.formatNumber(
                                                          String.valueOf(
                                                                  (long) totalDecimal))
                                                : String.valueOf(
                                                          totalDecimal)));
                        }

                    } else {

                        // Scheme 2 mirrors scheme 1 but writes the numbers straight into the views
                        // without the R.string.currency wrapper.
                        if ("1".equals(feeType2)) {

                            feeLabel.setText(
                                    getApplicationContext().getString(R.string.fee) +
                                            " " + feePercent2 + "%");

                            // Same rounding-up rule as scheme 1 with feePercent2. For example,
                            // 5000 at "1.5" percent gives 75 and a total of 5075.
                            float feeDecimal = (float)
                                    Math.ceil(
                                            amountDecimal *
                                                    Double.parseDouble(
                                                            feePercent2) /
                                                    100.0);

                            float totalDecimal =
                                    amountDecimal + feeDecimal;

                            feeValue.setText(
                                    "id".equals(languageCode)
                                            ? AppUtils.formatNumber(
                                                      String.valueOf(
                                                              (long) feeDecimal))
                                            : String.valueOf(
                                                      feeDecimal));

                            totalValue.setText(
                                    "id".equals(languageCode)
                                            ? AppUtils.formatNumber(
                                                      String.valueOf(
                                                              (long) totalDecimal))
                                            : String.valueOf(
                                                      totalDecimal));

                        } else {

                            // A null or non-numeric feeNominal2 ends in the catch block, which
                            // leaves the fee and total views unchanged.
                            float totalDecimal =
                                    amountDecimal +
                                            Float.parseFloat(
                                                    feeNominal2);

                            feeValue.setText(
                                    "id".equals(languageCode)
                                            ? AppUtils.formatNumber(
                                                    feeNominal2)
                                            : feeNominal2);

                            totalValue.setText(
                                    "id".equals(languageCode)
                                            ? AppUtils.formatNumber(
                                                      String.valueOf(
                                                              (long) totalDecimal))
                                            : String.valueOf(
                                                      totalDecimal));
                        }
                    }

                } catch (NumberFormatException | NullPointerException e) {

                    // An unparsable amount, or a missing or unparsable minimal amount or fee, lands
                    // here. It replaces the already formatted amount with the placeholder, and the
                    // fee and total views stay as they were.
                    tvAmount.setText(
                            getString(R.string.perbaharui));
                }

            } else {

                // Without an amount the dynamic view shows the placeholder; the pay button still
                // works and sends an empty amountValue.
                tvAmount.setText(
                        getString(R.string.perbaharui));
            }

        } else {

            // For a static code the user types the amount, so the fixed amount view is hidden and
            // the fee is computed by the watcher.
            tvAmount.setVisibility(View.GONE);
            amountLayout.setVisibility(View.VISIBLE);

            addAmountWatcher();
            // Posting defers showKeyboard until the view's queue runs it, after onCreate has
            // finished setting up the views.
            amountInput.post(() -> showKeyboard());
        }

        btnBack.setOnClickListener(v -> onBackClicked(v));
        // isDynamic is captured here, so confirmPayment knows whether to validate and read the
        // typed amount.
        btnPay.setOnClickListener(v -> confirmPayment(isDynamic, v));
    }

    private void addAmountWatcher() {
        amountInput.addTextChangedListener(
                new TextWatcher() {

                    @Override
                    public void beforeTextChanged(
                            CharSequence s,
                            int start,
                            int count,
                            int after) {
                    }

                    @Override
                    public void onTextChanged(
                            CharSequence s,
                            int start,
                            int before,
                            int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                        // Rewriting the text below re-enters this method; the flag makes that
                        // nested call return without work.
                        if (isFormatting) return;

                        isFormatting = true;

                        try {

                            // Strips every non-digit, including the dots added by formatThousands,
                            // so "1.250.000" becomes "1250000" before it is reformatted.
                            String raw =
                                    s.toString().replaceAll("[^\\d]", "");

                            if (raw.isEmpty()) {

                                // Clearing the field re-enters the watcher, which the flag
                                // absorbs; the fee and total views keep their last values.
                                amountInput.setText("");

                            } else {

                                // The formatted text is built before parsing but applied only
                                // after the fee views update, so a parse failure leaves the typed
                                // text unformatted.
                                String formatted =
                                        formatThousands(raw);

                                // Integer.parseInt throws for values above 2147483647, and
                                // Integer.parseInt on a null minimalAmount also throws
                                // NumberFormatException; both reach the dialog below.
                                int amountDecimal =
                                        Integer.parseInt(raw);

                                /*
                                 * LOGIKA SKEMA:
                                 * - nominal >= batas minimal → pakai skema 1
                                 * - nominal <  batas minimal → pakai skema 2
                                 */

                                if (amountDecimal >=
                                        Integer.parseInt(
                                                minimalAmount)) {

                                    // =====================================================
                                    // SKEMA 1
                                    // =====================================================

                                    if ("1".equals(feeType)) {

                                        // A missing or malformed percentage falls back to 0, so
                                        // the fee is 0, the total equals the amount, and the label
                                        // still prints feePercent as it stands.
                                        double persen = 0;

                                        try {
                                            persen =
                                                    Double.parseDouble(
                                                            feePercent);

                                        } catch (
                                                NumberFormatException
                                                | NullPointerException e) {

                                            persen = 0;
                                        }

                                        // Integer version of the rounding-up rule. For example,
                                        // 10001 at "0.5" percent gives 50.005, which becomes 51.
                                        int feeAmount =
                                                (int) Math.ceil(
                                                        amountDecimal *
                                                                persen /
                                                                100.0);

                                        feeLabel.setText(
                                                getApplicationContext().getString(R.string.fee) +
                                                        " " + feePercent + "%");

                                        // The total adds the typed amount and the rounded fee;
                                        // both are ints here, unlike the float arithmetic used for
                                        // dynamic codes.
                                        int total =
                                                amountDecimal + feeAmount;

                                        // For "id" the value goes through AppUtils.formatNumber;
                                        // other languages show the plain integer, with no ".0" as
                                        // in the float path.
                                        feeValue.setText(
                                                getApplicationContext().getString(
                                                    R.string.currency,
                                                    "id".equals(languageCode)
                                                            ? AppUtils.formatNumber(
                                                                      String.valueOf(
                                                                              (long) feeAmount))
                                                            : String.valueOf(
                                                                      feeAmount)));

                                        totalValue.setText(
                                                getApplicationContext().getString(
                                                    R.string.currency,
                                                    "id".equals(languageCode)
                                                            ? AppUtils.formatNumber(
                                                                      String.valueOf(
                                                                              (long) total))
                                                            : String.valueOf(
                                                                      total)));

                                    } else {

                                        // Skema 1 dengan fee nominal (flat)
                                        int total =
                                                amountDecimal +
                                                        Integer.parseInt(
                                                                feeNominal);

                                        feeValue.setText(
                                                getApplicationContext().getString(
                                                    R.string.currency,
                                                    "id".equals(languageCode)
                                                            ? AppUtils.formatNumber(
                                                                    feeNominal)
                                                            : feeNominal));

                                        totalValue.setText(
                                                getApplicationContext().getString(
                                                    R.string.currency,
                                                    "id".equals(languageCode)
                                                            ? AppUtils.formatNumber(
                                                                      String.valueOf(
                                                                              (long) total))
                                                            : String.valueOf(
                                                                      total)));
                                    }

                                } else {

                                    // =====================================================
                                    // SKEMA 2
                                    // =====================================================

                                    if ("1".equals(feeType2)) {

                                        // Scheme 2 uses the same 0 fallback for a missing or
                                        // malformed feePercent2.
                                        double persen = 0;

                                        try {
                                            persen =
                                                    Double.parseDouble(
                                                            feePercent2);

                                        } catch (
                                                NumberFormatException
                                                | NullPointerException e) {

                                            persen = 0;
                                        }

                                        // For example, 4000 at "2.5" percent gives exactly 100, so
                                        // ceil leaves it unchanged and the total is 4100.
                                        int feeAmount =
                                                (int) Math.ceil(
                                                        amountDecimal *
                                                                persen /
                                                                100.0);

                                        feeLabel.setText(
                                                getApplicationContext().getString(R.string.fee) +
                                                        " " + feePercent2 + "%");

                                        int total =
                                                amountDecimal + feeAmount;

                                        // As in the dynamic path, scheme 2 sets bare numbers
                                        // without the R.string.currency format.
                                        feeValue.setText(
                                                "id".equals(languageCode)
                                                        ? AppUtils.formatNumber(
                                                                  String.valueOf(
                                                                          (long) feeAmount))
                                                        : String.valueOf(
                                                                  feeAmount));

                                        totalValue.setText(
                                                "id".equals(languageCode)
                                                        ? AppUtils.formatNumber(
                                                                  String.valueOf(
                                                                          (long) total))
                                                        : String.valueOf(
                                                                  total));

                                    } else {

                                        // A flat feeNominal2 that is not an integer string throws
                                        // here and ends in the error dialog.
                                        int total =
                                                amountDecimal +
                                                        Integer.parseInt(
                                                                feeNominal2);

                                        feeValue.setText(
                                                "id".equals(languageCode)
                                                        ? AppUtils.formatNumber(
                                                                feeNominal2)
                                                        : feeNominal2);

                                        totalValue.setText(
                                                "id".equals(languageCode)
                                                        ? AppUtils.formatNumber(
                                                                  String.valueOf(
                                                                          (long) total))
                                                        : String.valueOf(
                                                                  total));
                                    }
                                }

                                // This assignment triggers afterTextChanged again, and the
                                // isFormatting guard makes that call return at once.
                                amountInput.setText(formatted);
                                // Moves the cursor to the end, because setText would otherwise
                                // reset it to the start of the new text.
                                amountInput.setSelection(formatted.length());
                            }

                        } catch (NumberFormatException e) {
                            // Nominal atau fee tidak bisa di-parse: tampilkan pesan error.
                            runOnUiThread(() -> AppUtils.showDialog(
                                    KonfirmasiQrisActivity.this,
                                    getApplicationContext().getString(R.string.error),
                                    e.getMessage(),
                                    getApplicationContext().getString(R.string.tutupApp),
                                    () -> {
                                    },
                                    true));
                        }

                        // Any edit clears an error set by validateAmount, including edits that
                        // failed to parse.
                        if (amountLayout.getError() != null) {
                            amountLayout.setError(null);
                        }

                        // Reset last, so only the outer call of a nested rewrite clears the guard.
                        isFormatting = false;
                    }
                });
    }

    private void showKeyboard() {
        // Focus is requested first because showSoftInput acts on the focused view.
        amountInput.requestFocus();

        InputMethodManager imm =
                (InputMethodManager) getSystemService(
                        INPUT_METHOD_SERVICE);

        // getSystemService may return null, so the keyboard request is skipped in that case.
        if (imm != null) {
            imm.showSoftInput(
                    amountInput,
                    InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Ignores every session after the first one, so later LiveData updates such as the one pushed
     * by updateUser do not replace the token.
     */
    private void setBalanceOnce(AppSession resultData) {
        if (!balanceLoaded) {
            balanceData = resultData;
            balanceLoaded = true;
        }
    }

    /**
     * Checks the digits-only text. An empty field sets the empty-amount error, and a zero value
     * such as "000" sets a different error; either way focus returns to the input.
     */
    private boolean validateAmount() {
        String text = null;

        if (amountInput.getText() != null) {
            text = amountInput.getText().toString().replaceAll("[^\\d]", "");
        }

        if (text == null || text.isEmpty()) {
            amountLayout.setError(getString(R.string.harga_kosong_pesan));
            amountInput.requestFocus();
            return false;
        }

        if (Long.parseLong(text) == 0) {
            amountLayout.setError(getString(R.string.maksim));
            amountInput.requestFocus();
            return false;
        }

        // Clearing the error here also removes an error left by an earlier failed attempt.
        amountLayout.setError(null);
        return true;
    }

    /**
     * Returns the digits as a long, with 0 for null text, no digits, or more digits than a long
     * can hold.
     */
    public long getAmountValue() {
        if (amountInput.getText() == null) {
            return 0;
        }

        String text = amountInput.getText().toString().replaceAll("[^\\d]", "");

        if (text.isEmpty()) {
            return 0;
        }

        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // Menyisipkan titik sebagai pemisah ribuan.
    private String formatThousands(String number) {
        // Puts a dot before each remaining group of three. For example, "1250000" has length 7, so
        // dots follow the characters where 6 and 3 digits remain, giving "1.250.000".
        StringBuilder builder = new StringBuilder();
        int len = number.length();

        for (int i = 0; i < len; i++) {
            builder.append(number.charAt(i));

            int remaining = len - i - 1;
            // The remaining > 0 check stops a trailing dot after the last digit, and a three-digit
            // input such as "500" gets no dot.
            if (remaining > 0 && remaining % 3 == 0) {
                builder.append('.');
            }
        }

        return builder.toString();
    }

    /**
     * Static codes must pass validateAmount before amountValue is set. Dynamic codes go straight
     * to the confirmation dialog with amountValue left as it is.
     */
    private void confirmPayment(boolean isDynamic, View view) {

        if (!isDynamic) {

            if (!validateAmount()) return;

            // Only the digits are sent, so "1.250.000" becomes "1250000", whatever the language.
            if ("id".equals(setting.language)) {
                amountValue = String.valueOf(getAmountValue());
            } else {
                amountValue = amountInput.getText() != null
                        ? amountInput.getText().toString().replaceAll("[^\\d]", "") : "";
            }
        }

        // Only the first action runs checkSecurity; the second action does nothing, so the user
        // stays on this screen.
        AppUtils.showConfirmDialog(
                KonfirmasiQrisActivity.this,
                getApplicationContext().getString(R.string.macth_proses),
                getApplicationContext().getString(R.string.crispello),
                getApplicationContext().getString(R.string.lanjutan),
                () -> checkSecurity(),
                getApplicationContext().getString(R.string.diwaits),
                () -> {
                }
        );
    }

    private void checkSecurity() {

        // These preference keys must match the ones the settings screens write, because missing
        // keys fall back to the defaults given here.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(
                getApplicationContext());

        boolean applock =
                pref.getBoolean(
                        "gunakanapplock",
                        false);

        boolean fpStatus =
                pref.getBoolean(
                        "gunakanfingerprint",
                        false);

        String password =
                pref.getString(
                        "setpassword",
                        null);

        // Fingerprint takes priority, so the password dialog is reached only when fingerprint is
        // off, the app lock is on and a non-empty password is stored.
        if (fpStatus) {

            // Success writes a new UUID and sends the payment; the failure callback does nothing,
            // so the payment is not sent.
            AppUtils.authenticateWithBiometrics(
                    KonfirmasiQrisActivity.this,

                    () -> saveUuidAndProceed(pref),

                    () -> {
                    });

        } else if (applock &&
                password != null &&
                !password.isEmpty()) {

            showLockScreen();

        } else {

            // With neither lock enabled, a UUID is written and the payment is sent right away.
            String uuid =
                    UUID.randomUUID().toString();

            SharedPreferences.Editor editor =
                    pref.edit();

            editor.putString(
                    "uuid",
                    uuid);

            // commit writes synchronously, so the new UUID is stored before sendTransaction
            // starts.
            editor.commit();

            sendTransaction();
        }
    }

    /**
     * Used after biometric success; it reuses the preferences instance already fetched by
     * checkSecurity.
     */
    private void saveUuidAndProceed(
            SharedPreferences pref) {

        String uuid =
                UUID.randomUUID().toString();

        SharedPreferences.Editor editor =
                pref.edit();

        editor.putString(
                "uuid",
                uuid);

        editor.commit();

        sendTransaction();
    }

    /**
     * Same steps as saveUuidAndProceed but it fetches the default preferences itself; used after
     * the password dialog succeeds.
     */
    private void generateUuidAndProceed() {

        String uuid =
                UUID.randomUUID().toString();

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(
                        KonfirmasiQrisActivity.this);

        SharedPreferences.Editor editor =
                prefs.edit();

        editor.putString(
                "uuid",
                uuid);

        editor.commit();

        sendTransaction();
    }

    /**
     * The second callback reopens this dialog through retryLock, so the user can try again until
     * the third callback closes it without sending.
     */
    public void showLockScreen() {

        AppUtils.showPasswordDialog(
                KonfirmasiQrisActivity.this,

                () -> generateUuidAndProceed(),

                () -> retryLock(),

                () -> {
                });
    }

    private void retryLock() {
        showLockScreen();
    }

    private void sendTransaction() {

        // The token comes from the first observed session; rawQris and amountValue are passed as
        // they stand, with amountValue empty for dynamic codes.
        QrisPaymentRequest.send(
                this,
                balanceData.getToken(),
                rawQris,
                amountValue,

                new ResponseCallback() {

                    @Override
                    public void onSuccess(JSONObject object) {

                        try {

                            String rc = null;

                            PayloadCodec pc =
                                    new PayloadCodec();

                            // isNull is true both for a missing key and for a JSON null. A
                            // response lacking either "0001" or "saldo" is handled as a failure
                            // and never reaches the switch.
                            if (object == null ||
                                    object.isNull("0001") ||
                                    object.isNull("saldo")) {

                                // When all three of "0101", "0102" and "0103" are present, their
                                // decoded texts build a dialog whose button opens the store page.
                                if (object != null &&
                                        !object.isNull("0101") &&
                                        !object.isNull("0102") &&
                                        !object.isNull("0103")) {

                                    String title =
                                            new String(
                                                    pc.decode(
                                                            object.getString("0101"),
                                                            ""));

                                    String message =
                                            new String(
                                                    pc.decode(
                                                            object.getString("0102"),
                                                            ""));

                                    String button =
                                            new String(
                                                    pc.decode(
                                                            object.getString("0103"),
                                                            ""));

                                    // The callback may run off the UI thread, so every dialog here
                                    // is posted through runOnUiThread.
                                    runOnUiThread(() ->
                                            AppUtils.showDialog(
                                                    KonfirmasiQrisActivity.this,
                                                    title,
                                                    message,
                                                    button,
                                                    () -> openPlayStore(),
                                                    true));

                                } else if (object != null &&
                                        !object.isNull("0001") &&
                                        !object.isNull("0101") &&
                                        !object.isNull("0102")) {

                                    // Only code "04" reacts here, with a logout dialog; any other
                                    // code in this shape returns without showing anything.
                                    rc = object.getString("0001");

                                    if ("04".equals(rc)) {

                                        String errTitle =
                                                new String(
                                                        pc.decode(
                                                                object.getString("0101"),
                                                                ""));

                                        String errMsg =
                                                new String(
                                                        pc.decode(
                                                                object.getString("0102"),
                                                                ""));

                                        runOnUiThread(() ->
                                                showLogoutDialog(
                                                        errTitle,
                                                        errMsg));
                                    }

                                } else {

                                    // Falls back to the default error message when "0101" is
                                    // missing or the response is null.
                                    String pesan =
                                            object != null &&
                                                    !object.isNull("0101")
                                                    ? new String(
                                                    pc.decode(
                                                            object.getString("0101"),
                                                            ""))
                                                    : getApplicationContext().getString(R.string.default_error_message);

                                    runOnUiThread(() ->
                                            showErrorDialog(
                                                    pesan));
                                }

                                // Stops the failure path before reading "0001" below, which would
                                // throw on a null or incomplete response.
                                return;
                            }

                            rc = object.getString("0001");

                            // Perbarui data akun di ViewModel secara background.
                            BackgroundTask saldoUpdater =
                                    new BackgroundTask();

                            // The account update is handed to BackgroundTask while the switch
                            // below shows the result; the result handler does nothing.
                            saldoUpdater
                                    .execute(
                                            () -> {

                                                // getString throws JSONException if any of these
                                                // keys is missing, so the response must carry all
                                                // eleven fields for updateUser to run.
                                                viewModel.updateUser(
                                                        object.getString(
                                                                "level"),
                                                        object.getString(
                                                                "saldo"),
                                                        object.getString(
                                                                "saldoewallet"),
                                                        object.getString(
                                                                "saldoewallet2"),
                                                        object.getString(
                                                                "saldoewallet3"),
                                                        object.getString(
                                                                "saldoewallet4"),
                                                        object.getString(
                                                                "saldoewallet5"),
                                                        object.getString(
                                                                "komisi"),
                                                        object.getString(
                                                                "poin"),
                                                        object.getString("nama"),
                                                        object.getString(
                                                                "flashnews")
                                                );

                                                return null;
                                            },
                                            result -> {
                                            });

                            // Only codes "00", "01" and "03" produce UI; any other code returns
                            // after the account update with nothing shown.
                            switch (rc) {

                                case "00":

                                    // Records the successful payment event before any result
                                    // screen is shown.
                                    EventLogger.log(
                                            KonfirmasiQrisActivity.this,
                                            "bayarQris",
                                            null);

                                    String notif = "";
                                    String kirimstruk = "";
                                    String print = "";

                                    // The three reads share one try, so if one key is missing or
                                    // fails to decode, the later values keep their empty strings.
                                    try {

                                        notif =
                                                object.getString(
                                                        "0101");
                                        notif =
                                                new String(
                                                        pc.decode(
                                                                notif,
                                                                ""));

                                        kirimstruk =
                                                object.getString(
                                                        "0111");
                                        kirimstruk =
                                                new String(
                                                        pc.decode(
                                                                kirimstruk,
                                                                ""));

                                        print =
                                                object.getString(
                                                        "1110");
                                        print =
                                                new String(
                                                        pc.decode(
                                                                print,
                                                                ""));

                                    } catch (Exception e) {

                                        Log.e(
                                                "exxx",
                                                "Gagal error",
                                                e);
                                    }

                                    // Effectively final copies are needed because the lambda below
                                    // cannot capture the reassigned locals.
                                    String finalNotif =
                                            notif;

                                    String finalKirimstruk =
                                            kirimstruk;

                                    // Only a decoded "1110" of "ok" opens the transaction screen;
                                    // anything else, including an empty string after a failed
                                    // read, shows the dialog path.
                                    if ("ok".equals(print)) {

                                        // getJSONObject throws if "0110" is missing or not an
                                        // object; the outer catch logs it and no screen opens.
                                        JSONObject detail =
                                                object.getJSONObject(
                                                        "0110");

                                        runOnUiThread(() ->
                                                openTransactionProcess(
                                                        finalKirimstruk,
                                                        finalNotif,
                                                        detail));

                                    } else {

                                        try {

                                            // "0101" is decoded again here because notif may be
                                            // empty if the earlier try failed partway.
                                            String pesan =
                                                    new String(
                                                            pc.decode(
                                                                    object.getString(
                                                                            "0101"),
                                                                    ""));

                                            String judul =
                                                    new String(
                                                            pc.decode(
                                                                    object.getString(
                                                                            "1001"),
                                                                    ""));

                                            // judul from "1001" goes in the title slot and pesan
                                            // from "0101" in the message slot of showMainDialog.
                                            runOnUiThread(() ->
                                                    showMainDialog(
                                                            judul,
                                                            pesan));

                                        } catch (Exception e) {

                                            Log.e(
                                                    "exxx",
                                                    "Gagal error",
                                                    e);
                                        }
                                    }

                                    break;

                                case "01":

                                    try {

                                        // Uses the default error message when "0101" is null or
                                        // missing; a decode failure is logged and no warning is
                                        // shown.
                                        String msg =
                                                !object.isNull("0101")
                                                        ? new String(
                                                        pc.decode(
                                                                object.getString(
                                                                        "0101"),
                                                                ""))
                                                        : getApplicationContext().getString(R.string.default_error_message);

                                        runOnUiThread(() ->
                                                showWarning(
                                                        msg));

                                    } catch (Exception e) {

                                        Log.e(
                                                "exxx",
                                                "Gagal error",
                                                e);
                                    }

                                    break;

                                case "03":

                                    try {

                                        String title =
                                                new String(
                                                        pc.decode(
                                                                object.getString(
                                                                        "0101"),
                                                                ""));

                                        String message =
                                                new String(
                                                        pc.decode(
                                                                object.getString(
                                                                        "1001"),
                                                                ""));

                                        // The arguments are passed in (message, title) order, and
                                        // showDialogWithAction passes them to showDialog in that
                                        // same order, so the "1001" text ends up in the title
                                        // slot.
                                        runOnUiThread(() ->
                                                showDialogWithAction(
                                                        message,
                                                        title));

                                    } catch (Exception e) {

                                        Log.e(
                                                "exxx",
                                                "Gagal error",
                                                e);
                                    }

                                    break;
                            }

                        } catch (Exception e) {

                            // Any other failure in the success path is only logged, so the user
                            // sees no dialog.
                            Log.e(
                                    "exxx",
                                    "Gagal error",
                                    e);
                        }
                    }

                    // The kode parameter receives the decoded "0111" value and msg the decoded
                    // "0101" notice; each detail key must exist or the screen does not open.
                    private void openTransactionProcess(
                            String kode,
                            String msg,
                            JSONObject detail) {

                        try {

                            Intent intent =
                                    new Intent(
                                            getApplicationContext(),
                                            TransaksiProsesActivity.class);

                            intent.putExtra(
                                    "kodetransaksi",
                                    kode);

                            intent.putExtra(
                                    "keterangan",
                                    msg);

                            // The five detail fields are copied as strings under the extra names
                            // the next screen reads.
                            intent.putExtra(
                                    "tanggal",
                                    detail.getString("tanggal"));

                            intent.putExtra(
                                    "produk",
                                    detail.getString("produk"));

                            intent.putExtra(
                                    "tujuan",
                                    detail.getString("tujuan"));

                            intent.putExtra(
                                    "status",
                                    detail.getString("status"));

                            intent.putExtra(
                                    "harga",
                                    detail.getString("harga"));

                            startActivity(intent);

                        } catch (JSONException e) {

                            Log.e(
                                    "exxx",
                                    "Gagal error",
                                    e);
                        }
                    }

                    // This dialog's action opens MainActivity, and it passes false for the last
                    // flag where the error dialogs pass true.
                    private void showMainDialog(
                            String title,
                            String message) {

                        AppUtils.showDialog(
                                KonfirmasiQrisActivity.this,
                                title,
                                message,
                                getApplicationContext().getString(R.string.tutupApp),
                                () -> openMain(),
                                false);
                    }

                    // Sets the refresh flag before starting MainActivity, in the same way as
                    // goToMain.
                    private void openMain() {

                        globals.setRefreshMain(
                                Boolean.TRUE);

                        Intent intent =
                                new Intent(
                                        getApplicationContext(),
                                        MainActivity.class);

                        startActivity(intent);
                    }

                    // Error title and close button with an empty action; used for the
                    // incomplete-response path.
                    private void showErrorDialog(
                            String message) {

                        AppUtils.showDialog(
                                KonfirmasiQrisActivity.this,
                                getApplicationContext().getString(R.string.titleerr),
                                message,
                                getApplicationContext().getString(R.string.tutupApp),
                                () -> {
                                },
                                true);
                    }

                    // The title parameter is passed in the message position of showDialog and
                    // message in the title position.
                    private void showDialogWithAction(
                            String message,
                            String title) {

                        AppUtils.showDialog(
                                KonfirmasiQrisActivity.this,
                                message,
                                title,
                                getApplicationContext().getString(R.string.tutupApp),
                                () -> {
                                },
                                true);
                    }

                    // Same dialog as showErrorDialog; it is used for response code "01".
                    private void showWarning(
                            String message) {

                        AppUtils.showDialog(
                                KonfirmasiQrisActivity.this,
                                getApplicationContext().getString(R.string.titleerr),
                                message,
                                getApplicationContext().getString(R.string.tutupApp),
                                () -> {
                                },
                                true);
                    }

                    // Targets this app's own package on the store.
                    private void openPlayStore() {

                        String packageName =
                                getPackageName();

                        try {

                            startActivity(
                                    new Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse(
                                                    "market://details?id="
                                                            + packageName)));

                        } catch (
                                ActivityNotFoundException e) {

                            // If no app handles the market scheme, the same listing opens as a web
                            // URL in whatever handles ACTION_VIEW for https.
                            startActivity(
                                    new Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse(
                                                    "https://play.google.com/store/apps/details?id="
                                                            + packageName)));
                        }
                    }

                    // Api.finishRequest runs first, then a generic error dialog; msg is not
                    // shown.
                    @Override
                    public void onError(String msg) {

                        Api.finishRequest();

                        runOnUiThread(() ->
                                showUnknownError());
                    }

                    // Shows the default error message instead of the text passed to onError.
                    private void showUnknownError() {

                        AppUtils.showDialog(
                                KonfirmasiQrisActivity.this,
                                getApplicationContext().getString(R.string.titleerr),
                                getApplicationContext().getString(R.string.default_error_message),
                                getApplicationContext().getString(R.string.tutupApp),
                                () -> {
                                },
                                true);
                    }

                    // The action logs out through MainActivity, and false is passed for the last
                    // flag as in showMainDialog.
                    private void showLogoutDialog(
                            String title,
                            String message) {

                        AppUtils.showDialog(
                                KonfirmasiQrisActivity.this,
                                title,
                                message,
                                getApplicationContext().getString(R.string.tutupApp),
                                () -> logout(),
                                false);
                    }

                    // Starts MainActivity with the boolean extra "logout" set to true; this
                    // activity does not finish itself here.
                    private void logout() {

                        Intent intent =
                                new Intent(
                                        getApplicationContext(),
                                        MainActivity.class);

                        intent.putExtra(
                                "logout",
                                true);

                        startActivity(intent);
                    }
                });
    }
}
