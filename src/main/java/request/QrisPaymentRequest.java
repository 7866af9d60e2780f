/*
 * Sends a QRIS payment through Api as the "qris" action, with the amount, the token and the stored
 * request id.
 */
package request;

import android.app.Activity;

import androidx.preference.PreferenceManager;

import com.quasarix.otoreport.network.Api;
import com.quasarix.otoreport.network.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

/** Pays a QRIS code; the preference "uuid" is the request id, so a payment is made once. */
public class QrisPaymentRequest {
    public static void send(Activity activity, String token, String rawQris, String amount,
                            ResponseCallback callback) {
        try {
            // The token is set here, so Api keeps it instead of adding the session's. A missing
            // "uuid" preference sends an empty string.
            JSONObject params = new JSONObject()
                    .put("token", token)
                    .put("qris", rawQris)
                    .put("nominal", amount)
                    .put("uuid", PreferenceManager.getDefaultSharedPreferences(activity).getString("uuid", ""));
            Api.request(activity, "qris", params, callback);
        } catch (JSONException e) {
            callback.onError(e.getMessage());
        }
    }
}
