package com.quasarix.otoreport;

import base.BaseActivity;

/** Prints a receipt; the screen shows the title it is started with. */
public class StrukActivity extends BaseActivity {
}
