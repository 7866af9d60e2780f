package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quasarix.otoreport.WebViewActivity;
import com.quasarix.otoreport.library.setting;

import java.util.Map;

/**
 * What the banner lists share: a banner's picture, and its tap. A banner of jenis "link" opens
 * its link in WebViewActivity; any other jenis is a menu key, routed through the menu code.
 */
final class BannerAction {
    static void showPicture(Activity activity, Map<String, Object> row, ImageView view) {
        String picture = String.valueOf(row.get("gambar"));
        Glide.with(activity).load(picture.contains("http") ? picture
                : setting.serverUrl + "/img/" + picture).into(view);
    }

    static void open(Activity activity, Map<String, Object> row, HomeViewModel viewModel) {
        String jenis = String.valueOf(row.get("jenis"));
        if ("link".equals(jenis)) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("target", String.valueOf(row.get("link")));
            activity.startActivity(intent);
        } else {
            viewModel.setMenuCode(jenis);
        }
    }
}
