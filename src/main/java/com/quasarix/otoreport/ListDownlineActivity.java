package com.quasarix.otoreport;

import android.os.Bundle;

import app.ui.ResellerAdapter;
import base.ListScreenActivity;

/** "List Downline": the members whose upline is the signed-in member. */
public class ListDownlineActivity extends ListScreenActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPaged("downline", new ResellerAdapter(this, rows), "kodereseller");
    }
}
