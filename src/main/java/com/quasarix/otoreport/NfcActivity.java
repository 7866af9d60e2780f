package com.quasarix.otoreport;

import base.BaseActivity;

/** Reads an e-money card's balance; the screen shows the title it is started with. */
public class NfcActivity extends BaseActivity {
}
