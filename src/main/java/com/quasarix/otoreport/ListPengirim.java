package com.quasarix.otoreport;

import base.BaseActivity;

/** The registered senders; the screen shows the title it is started with. */
public class ListPengirim extends BaseActivity {
}
