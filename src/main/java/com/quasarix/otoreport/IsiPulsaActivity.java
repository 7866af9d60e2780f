package com.quasarix.otoreport;

import base.BaseActivity;

/** Buys a product of the grupkategori and jenis given; the screen shows the title it is started with. */
public class IsiPulsaActivity extends BaseActivity {
}
