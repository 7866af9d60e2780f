package com.quasarix.otoreport;

import base.BaseActivity;

/** The transaction history; the screen shows the title it is started with. */
public class HistoryTrxActivity extends BaseActivity {
}
