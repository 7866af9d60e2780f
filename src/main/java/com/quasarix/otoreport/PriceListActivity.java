package com.quasarix.otoreport;

import base.BaseActivity;

/** The price list; the screen shows the title it is started with. */
public class PriceListActivity extends BaseActivity {
}
