package com.quasarix.otoreport;

import base.BaseActivity;

/** Scheduled transactions; the screen shows the title it is started with. */
public class JadwalTrxActivity extends BaseActivity {
}
