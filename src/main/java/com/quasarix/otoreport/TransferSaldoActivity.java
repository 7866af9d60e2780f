package com.quasarix.otoreport;

import base.BaseActivity;

/** Transfers balance to a downline; the screen shows the title it is started with. */
public class TransferSaldoActivity extends BaseActivity {
}
