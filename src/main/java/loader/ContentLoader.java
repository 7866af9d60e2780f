/*
 * Builds the content request for a member and a banner kind and sends it through Api; the reply
 * goes to the given callback.
 */
package loader;

import androidx.fragment.app.Fragment;

import com.quasarix.otoreport.network.Api;
import com.quasarix.otoreport.network.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

/** Loads the banner content of a kind: "1" the pager, "2" the menu banners. */
public class ContentLoader {
    public static void load(Fragment fragment, String memberId, String jenis, ResponseCallback callback) {
        try {
            JSONObject params = new JSONObject().put("idmember", memberId).put("jenis", jenis);
            Api.request(fragment.requireContext(), "content", params, callback);
        } catch (JSONException e) {
            // Unlike Api's replies, this error reaches the callback on the caller's thread.
            callback.onError(e.getMessage());
        }
    }
}
