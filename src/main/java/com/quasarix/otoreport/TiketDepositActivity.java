package com.quasarix.otoreport;

import base.BaseActivity;

/** Asks for a deposit ticket; the screen shows the title it is started with. */
public class TiketDepositActivity extends BaseActivity {
}
