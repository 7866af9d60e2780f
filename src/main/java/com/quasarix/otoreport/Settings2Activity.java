package com.quasarix.otoreport;

import base.BaseActivity;

/** Further settings; the screen shows the title it is started with. */
public class Settings2Activity extends BaseActivity {
}
