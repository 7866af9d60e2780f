package com.quasarix.otoreport;

import base.BaseActivity;

/** The receivables recap; the screen shows the title it is started with. */
public class RekapPiutangActivity extends BaseActivity {
}
