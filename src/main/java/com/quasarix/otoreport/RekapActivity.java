package com.quasarix.otoreport;

import base.BaseActivity;

/** The sales recap; the screen shows the title it is started with. */
public class RekapActivity extends BaseActivity {
}
