package com.quasarix.otoreport;

import base.BaseActivity;

/** Swaps commission for balance; the screen shows the title it is started with. */
public class TukarKomisiActivity extends BaseActivity {
}
