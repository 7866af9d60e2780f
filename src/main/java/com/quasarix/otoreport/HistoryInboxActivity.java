/*
 * Shows the inbox action's rows through NotificationAdapter in pages; the load-more row puts its
 * label under notiket.
 */
package com.quasarix.otoreport;

import android.os.Bundle;

import app.ui.NotificationAdapter;
import base.ListScreenActivity;

/** "Messenger": the member's messages. */
public class HistoryInboxActivity extends ListScreenActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPaged("inbox", new NotificationAdapter(this, rows), "notiket");
    }
}
