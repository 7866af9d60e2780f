package com.quasarix.otoreport;

import base.BaseActivity;

/** Registers a new agent; the screen shows the title it is started with. */
public class DaftarkanAgenActivity extends BaseActivity {
}
