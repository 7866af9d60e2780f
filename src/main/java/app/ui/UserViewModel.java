package app.ui;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.quasarix.otoreport.library.AppSession;
import com.quasarix.otoreport.library.setting;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the signed-in member's session. It is kept in the session preferences, so it outlives a
 * restart and every screen's UserViewModel reads the same member.
 */
public class UserViewModel extends AndroidViewModel {
    static final String MASK = "******";
    private static final String[] ACCOUNT_KEYS = {"level", "saldo", "saldoewallet", "saldoewallet2",
            "saldoewallet3", "saldoewallet4", "saldoewallet5", "komisi", "poin", "nama", "flashnews"};

    private final SharedPreferences prefs;
    private final MutableLiveData<AppSession> session = new MutableLiveData<>();
    private boolean masked = false;

    public UserViewModel(@NonNull Application application) {
        super(application);
        prefs = application.getSharedPreferences(setting.sessionPrefs, Context.MODE_PRIVATE);
        publish();
    }

    public LiveData<AppSession> getSession() {
        return session;
    }

    /**
     * Hides the balance behind the mask, or shows it again. The new session is posted, so a
     * click handler that toggles has finished before its observers redraw.
     */
    public void toggleBalance() {
        masked = !masked;
        session.postValue(current());
    }

    /** Starts a new session for the member; its account fields follow through updateUser. */
    public void signIn(String memberId, String token) {
        prefs.edit().clear().putString("idmember", memberId).putString("token", token).commit();
    }

    public void signOut() {
        prefs.edit().clear().commit();
        masked = false;
        publish();
    }

    /** Takes the account keys of a server reply. */
    public void updateUser(JSONObject account) throws JSONException {
        String[] values = new String[ACCOUNT_KEYS.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = account.getString(ACCOUNT_KEYS[i]);
        }
        store(values);
    }

    /** May be called off the main thread. */
    public void updateUser(String level, String saldo, String saldoewallet, String saldoewallet2,
                           String saldoewallet3, String saldoewallet4, String saldoewallet5,
                           String komisi, String poin, String nama, String flashnews) {
        store(new String[]{level, saldo, saldoewallet, saldoewallet2, saldoewallet3, saldoewallet4,
                saldoewallet5, komisi, poin, nama, flashnews});
    }

    private void store(String[] values) {
        SharedPreferences.Editor editor = prefs.edit();
        for (int i = 0; i < values.length; i++) {
            editor.putString(ACCOUNT_KEYS[i], values[i]);
        }
        editor.commit();
        publish();
    }

    private String read(String key) {
        return prefs.getString(key, "");
    }

    private AppSession current() {
        String memberId = prefs.getString("idmember", null);
        return memberId == null ? new AppSession() : new AppSession(memberId,
                read("token"), read("nama"), read("level"), masked ? MASK : read("saldo"),
                new String[]{read("saldoewallet"), read("saldoewallet2"), read("saldoewallet3"),
                        read("saldoewallet4"), read("saldoewallet5")},
                read("komisi"), read("poin"), read("flashnews"), true);
    }

    private void publish() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            session.setValue(current());
        } else {
            session.postValue(current());
        }
    }
}
