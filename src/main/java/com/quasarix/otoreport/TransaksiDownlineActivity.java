package com.quasarix.otoreport;

import base.BaseActivity;

/** The downlines' transaction counts; the screen shows the title it is started with. */
public class TransaksiDownlineActivity extends BaseActivity {
}
