package com.quasarix.otoreport.library;

import android.app.Activity;
import android.app.Application;

/**
 * The application: the activity in front, and whether MainActivity refreshes the member info
 * when it resumes.
 */
public class GlobalVariables extends Application {
    private Activity currentActivity;
    private Boolean refreshMain = Boolean.FALSE;

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public Boolean getRefreshMain() {
        return refreshMain;
    }

    public void setRefreshMain(Boolean refresh) {
        refreshMain = refresh;
    }
}
