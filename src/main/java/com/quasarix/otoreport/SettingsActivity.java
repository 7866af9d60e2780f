/*
 * Hosts one preference fragment, built from the preferences XML, that fills the activity's content
 * area. The fragment is added only on first creation. After a recreation the fragment manager
 * restores the existing fragment, so adding it again would stack a second copy.
 */
package com.quasarix.otoreport;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import base.BaseActivity;

/** The fingerprint, app-lock and scan-guide settings. */
public class SettingsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commitNow();
        }
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.preferences, rootKey);
        }
    }
}
