/*
 * Switches between the sign-in panel and the home panel according to whether the session has a
 * member id, and checks this on every incoming intent. The tabs swap one fragment into
 * homeContainer. Sign-in and the info request go through Api and write the reply into
 * UserViewModel, whose session every check reads. The refresh flag in HomeViewModel drives the
 * refresh cycle: showHome and onResume set it true, its observer sends the info request, and the
 * reply paths set it false. Each reply is first checked for a server prompt, which stops further
 * handling.
 */
package com.quasarix.otoreport;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.tabs.TabLayout;
import com.quasarix.otoreport.library.AppSession;
import com.quasarix.otoreport.library.AppUtils;
import com.quasarix.otoreport.library.GlobalVariables;
import com.quasarix.otoreport.library.PayloadCodec;
import com.quasarix.otoreport.network.Api;
import com.quasarix.otoreport.network.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui.DashboardFragment;
import app.ui.HomeFragment;
import app.ui.HomeFragment2;
import app.ui.HomeViewModel;
import app.ui.MenuRouter;
import app.ui.UserViewModel;

/**
 * The start: the sign-in form with no session, else the three home screens as tabs and the
 * sidebar menu. It runs the refresh cycle: when the refresh flag turns true it fetches the
 * member's info into the session and sets the flag false.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * The application object cast to GlobalVariables; it carries the current activity and the
     * refresh-main flag read in onResume.
     */
    private GlobalVariables globals;
    private UserViewModel userViewModel;
    private HomeViewModel homeViewModel;
    private TabLayout tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        globals = (GlobalVariables) getApplicationContext();
        // Both view models are scoped to this activity, so they survive configuration changes
        // along with their session and flags.
        userViewModel = new ViewModelProvider(this).get(UserViewModel.class);
        homeViewModel = new ViewModelProvider(this).get(HomeViewModel.class);
        tabs = findViewById(R.id.tabs);
        tabs.addTab(tabs.newTab().setText(R.string.tab_home));
        tabs.addTab(tabs.newTab().setText(R.string.tab_menu));
        tabs.addTab(tabs.newTab().setText(R.string.tab_history));
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        findViewById(R.id.btnLogin).setOnClickListener(v -> signIn());
        homeViewModel.getRefreshState().observe(this, refresh -> {
            // A true flag with no signed-in member is ignored, so nothing is requested after
            // sign-out; a false value only marks the end of a refresh.
            if (refresh && session().getMemberId() != null) {
                refreshMember();
            }
        });
        // Runs on first creation and, through onNewIntent, for every later intent, so a logout or
        // exit extra takes effect however the activity is reached.
        handleExtras(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the intent being handled.
        setIntent(intent);
        handleExtras(intent);
    }

    private void handleExtras(Intent intent) {
        if (intent.getBooleanExtra("keluar", false)) {
            // The keluar extra finishes this activity and those below it with the same affinity,
            // and skips the panel choice.
            finishAffinity();
            return;
        }
        if (intent.getBooleanExtra("logout", false)) {
            // Clearing the session here makes the check below show the sign-in form.
            userViewModel.signOut();
        }
        if (session().getMemberId() == null) {
            showSignIn();
        } else {
            showHome();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        globals.setCurrentActivity(this);
        // refreshMain is a one-shot request. It is cleared before the refresh flag is raised, so a
        // later resume does not refresh again.
        if (globals.getRefreshMain() && session().getMemberId() != null) {
            globals.setRefreshMain(Boolean.FALSE);
            homeViewModel.setRefreshState(true);
        }
    }

    private AppSession session() {
        // UserViewModel sets a session value in its constructor, so this holds a value; when
        // signed out it is an AppSession with no member id.
        return userViewModel.getSession().getValue();
    }

    private void showSignIn() {
        // Each fragment is removed synchronously so that no home screen stays behind the sign-in
        // form.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        }
        findViewById(R.id.homePanel).setVisibility(View.GONE);
        findViewById(R.id.loginPanel).setVisibility(View.VISIBLE);
        ((EditText) findViewById(R.id.etPassword)).setText("");
        // Rebuilding the options menu lets onCreateOptionsMenu drop the sidebar menu now that no
        // member is signed in.
        invalidateOptionsMenu();
    }

    private void showHome() {
        findViewById(R.id.loginPanel).setVisibility(View.GONE);
        findViewById(R.id.homePanel).setVisibility(View.VISIBLE);
        invalidateOptionsMenu();
        // Re-showing the selected tab gives its fragment the current member id and level.
        showTab(tabs.getSelectedTabPosition());
        // Raising the flag starts the info request through the observer set in onCreate.
        homeViewModel.setRefreshState(true);
    }

    private void showTab(int tab) {
        AppSession session = session();
        Fragment fragment;
        // Position 0, and any other position such as -1 when no tab is selected, falls to
        // HomeFragment2.
        if (tab == 1) {
            fragment = HomeFragment.newInstance(tab, session.getMemberId(), session.getLevel());
        } else if (tab == 2) {
            fragment = DashboardFragment.newInstance(tab, session.getMemberId(), session.getLevel());
        } else {
            fragment = HomeFragment2.newInstance(tab, session.getMemberId(), session.getLevel());
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.homeContainer, fragment).commitNow();
    }

    private void signIn() {
        // The member id is trimmed, while the password is sent exactly as typed.
        String memberId = ((EditText) findViewById(R.id.etMemberId)).getText().toString().trim();
        String password = ((EditText) findViewById(R.id.etPassword)).getText().toString();
        TextView message = findViewById(R.id.tvLoginMessage);
        message.setText("");
        JSONObject params = new JSONObject();
        try {
            params.put("idmember", memberId).put("password", password);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Api.request(this, "login", params, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                Api.finishRequest();
                try {
                    // A prompt reply ends handling here and leaves the session untouched.
                    if (showServerPrompt(response)) {
                        return;
                    }
                    if ("00".equals(response.getString("0001"))) {
                        // signIn clears the old session and saves the id and token. updateUser
                        // then stores the reply's account keys and publishes. If any account key
                        // is missing, updateUser throws and the catch below shows the error
                        // message.
                        userViewModel.signIn(memberId, response.getString("token"));
                        userViewModel.updateUser(response);
                        // showHome touches views, so it is posted to the UI thread.
                        runOnUiThread(() -> showHome());
                    } else {
                        // For any other code, 0101 carries the message text, which is decoded
                        // before display.
                        String text = decode(response, "0101");
                        runOnUiThread(() -> message.setText(text));
                    }
                } catch (JSONException e) {
                    // A missing key in the reply shows the default error message.
                    runOnUiThread(() -> message.setText(R.string.default_error_message));
                }
            }

            @Override
            public void onError(String error) {
                Api.finishRequest();
                runOnUiThread(() -> message.setText(R.string.default_error_message));
            }
        });
    }

    /** Asks the server for the member's info and puts it into the session. */
    private void refreshMember() {
        Api.request(this, "info", new JSONObject(), new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                Api.finishRequest();
                try {
                    if (showServerPrompt(response)) {
                        return;
                    }
                    if ("00".equals(response.getString("0001"))) {
                        // Only a 00 reply updates the session; any other code leaves it as it was.
                        userViewModel.updateUser(response);
                    }
                } catch (JSONException e) {
                    Log.e("exxx", "Gagal error", e);
                }
                // Reached after success, after a non-00 code and after a parse error. A prompt
                // reply returns before this line and leaves the flag true.
                homeViewModel.setRefreshState(false);
            }

            @Override
            public void onError(String error) {
                Api.finishRequest();
                homeViewModel.setRefreshState(false);
            }
        });
    }

    /**
     * Shows the update prompt (its button opens the store page) or the "04" logout dialog, and
     * says whether the reply was one of them.
     */
    private boolean showServerPrompt(JSONObject response) throws JSONException {
        // An update prompt is a reply with no 0001 code but with all three of 0101, 0102 and 0103,
        // decoded as title, text and button label.
        if (response.isNull("0001") && !response.isNull("0101") && !response.isNull("0102")
                && !response.isNull("0103")) {
            String title = decode(response, "0101");
            String text = decode(response, "0102");
            String button = decode(response, "0103");
            // The button opens this app's page in the store through a market URI built from the
            // package name.
            runOnUiThread(() -> AppUtils.showDialog(this, title, text, button, () -> startActivity(
                    new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(
                            "market://details?id=" + getPackageName()))), true));
            return true;
        }
        // optString does not throw when the code is absent, so a reply without 0001 simply falls
        // through to false.
        if ("04".equals(response.optString("0001"))) {
            String title = decode(response, "0101");
            String text = decode(response, "0102");
            // The OK action restarts MainActivity with logout set, so handleExtras clears the
            // session and shows the sign-in form.
            runOnUiThread(() -> AppUtils.showDialog(this, title, text, getString(R.string.ok_textButton),
                    () -> startActivity(new Intent(this, MainActivity.class).putExtra("logout", true)),
                    false));
            return true;
        }
        return false;
    }

    private static String decode(JSONObject response, String key) throws JSONException {
        // Server texts under these keys are decoded with PayloadCodec before use; a missing key
        // throws JSONException to the caller.
        return new String(new PayloadCodec().decode(response.getString(key), ""));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The sidebar menu exists only while a member is signed in; showSignIn and showHome call
        // invalidateOptionsMenu to re-run this method.
        if (session().getMemberId() != null) {
            getMenuInflater().inflate(R.menu.main_menu, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull android.view.MenuItem item) {
        // The item's resource entry name is passed to MenuRouter as the menu key.
        new MenuRouter(this, session()).handleMenuKey(getResources().getResourceEntryName(item.getItemId()));
        return true;
    }
}
