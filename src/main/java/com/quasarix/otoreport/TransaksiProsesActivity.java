/*
 * Lists the transaction details passed in as string extras, one "name: value" line each, in a
 * padded vertical layout built in code with no layout file.
 */
package com.quasarix.otoreport;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.BaseActivity;

/** The transaction just made: each detail it is started with, a line each. */
public class TransaksiProsesActivity extends BaseActivity {
    /**
     * The extra names in display order; each becomes one line.
     */
    static final String[] EXTRAS = {"kodetransaksi", "keterangan", "tanggal", "produk", "tujuan", "status", "harga"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout details = new LinearLayout(this);
        details.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels: on a density of 2 this is 32 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        details.setPadding(padding, padding, padding, padding);
        for (String extra : EXTRAS) {
            TextView line = new TextView(this);
            // An extra that was not passed shows as the text "null", because string concatenation
            // turns the missing value into that word.
            line.setText(extra + ": " + getIntent().getStringExtra(extra));
            details.addView(line);
        }
        setContentView(details);
    }
}
