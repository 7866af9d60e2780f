package com.quasarix.otoreport;

import base.BaseActivity;

/** The balance history of the kind given as jenis; the screen shows the title it is started with. */
public class HistoryMutasiActivity extends BaseActivity {
}
