package com.quasarix.otoreport;

import base.BaseActivity;

/** Customer service; the screen shows the title it is started with. */
public class CsoActivity extends BaseActivity {
}
