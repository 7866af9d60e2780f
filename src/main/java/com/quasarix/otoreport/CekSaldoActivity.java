/*
 * Requests the akun action once with no parameters. When the rows arrive they are appended to the
 * shared rows and shown through an AccountInfoAdapter, with no paging.
 */
package com.quasarix.otoreport;

import android.os.Bundle;

import org.json.JSONObject;

import app.ui.AccountInfoAdapter;
import base.ListScreenActivity;

/** "Info Akun": the member's account-info rows. */
public class CekSaldoActivity extends ListScreenActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadRows("akun", new JSONObject(), (page, total) -> {
            rows.addAll(page);
            listView.setAdapter(new AccountInfoAdapter(this, rows));
        });
    }
}
