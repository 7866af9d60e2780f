package com.quasarix.otoreport.library;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the analytics service, which is not part of this app: events go to the log.
 */
public class EventLogger {
    public static void log(Context context, String event, Bundle params) {
        Log.i("EventLogger", event + (params == null ? "" : " " + params));
    }
}
