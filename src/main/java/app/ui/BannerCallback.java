/*
 * Loads a banner response into a ViewPager on the UI thread, or shows a dialog in its place.
 * onSuccess picks one of three branches by which JSON keys are null. The first builds the banner
 * pages, the dot row and the auto-scroll chain. The second shows a three-field dialog whose button
 * opens this app's store page. The third shows a two-field dialog, only for response code "04",
 * whose button starts MainActivity with a logout extra. HomeFragment2 supplies buildDots,
 * scheduleAutoScroll and mainViewModel, and DotPageListener reaches the fragment back through this
 * callback.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.quasarix.otoreport.MainActivity;
import com.quasarix.otoreport.R;
import com.quasarix.otoreport.library.AppUtils;
import com.quasarix.otoreport.library.PayloadCodec;
import com.quasarix.otoreport.network.Api;
import com.quasarix.otoreport.network.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * loadBanners creates one instance per content request, holding that request's pager, dots layout,
 * page height and delay.
 */
class BannerCallback implements ResponseCallback {


    final LinearLayout layout;
    final ViewPager pager;
    final int height;
    final int delay;
    /**
     * This field is package-visible so DotPageListener can call the fragment's buildDots through
     * the callback it was given.
     */
    final HomeFragment2 fragment;
    /**
     * sliderHeight is kept as height and passed to BannerAdapter. sliderTime becomes the
     * auto-scroll delay.
     */
    BannerCallback(HomeFragment2 homeFragment, ViewPager viewPager, int sliderHeight,  LinearLayout dots, int sliderTime) {
        pager=viewPager;
        height=sliderHeight;
        layout=dots;
        delay= sliderTime;
        fragment=homeFragment;
    }
    @Override
    public void onSuccess(JSONObject response) {
        // This runs before the isAdded check, so it happens on every response, including those
        // dropped because the fragment has left.
        Api.finishRequest();
        // requireActivity throws when the fragment is not attached, so the whole UI update is
        // skipped unless isAdded is true.
        if (fragment.isAdded()) {
            fragment.requireActivity().runOnUiThread(() -> {
                PayloadCodec payloadCodec =new PayloadCodec();

                try {
                    // This is the banner branch: "0001" is set and "0102" is null. The else-if
                    // tests below run only when this one fails, so such a response never shows a
                    // dialog, even when its "0101" is not a JSON array.
                    if (response != null  && !response.isNull("0001") && response.isNull("0102")) {
                        String menu = response.getString("0101");
                        if(new AppUtils().isJsonArray(menu)) {
                            // A count of 0 or less leaves the pager as it was.
                            int totalbaris = response.getInt("1001");
                            if (totalbaris > 0) {
                                ArrayList<Map<String, Object>> menuList = new ArrayList<>();

                                JSONArray menuArray = response.getJSONArray("0101");
                                if (menuArray.length() > 0) {
                                    for (int i = 0; i < menuArray.length(); i++) {
                                        // Every element needs gambar, jenis and linkweb. A missing
                                        // key throws, and the catch below only logs it, so one bad
                                        // element drops the whole banner set.
                                        JSONObject jsonObject = menuArray.getJSONObject(i);
                                        HashMap<String, Object> pm = new HashMap<>();
                                        pm.put("gambar",jsonObject.getString("gambar"));
                                        pm.put("jenis",jsonObject.getString("jenis"));
                                        // linkweb is stored under the key link, which is the map
                                        // key handed to BannerAdapter.
                                        pm.put("link", jsonObject.getString("linkweb"));
                                        menuList.add(pm);
                                    }

                                }

                                if (pager != null ) {
                                    BannerAdapter bannerAdapter = new BannerAdapter(fragment.requireActivity(), menuList, height, fragment.mainViewModel);
                                    pager.setAdapter(bannerAdapter);
                                    // Starting at page 0 matches the active dot that buildDots
                                    // marks next, which is also position 0.
                                    pager.setCurrentItem(0);
                                    if(layout!=null) {
                                        fragment.buildDots(layout, bannerAdapter.getCount(), 0, pager);
                                        pager.addOnPageChangeListener(new DotPageListener(this, layout, bannerAdapter, pager));
                                    }
                                    // This also runs when layout is null, so the pages still
                                    // rotate without a dot row.
                                    fragment.scheduleAutoScroll(delay, pager, bannerAdapter);
                                }


                            }


                        }} else
                    if (response != null  && !response.isNull("0101") && !response.isNull("0102") && !response.isNull("0103")) {
                        // PayloadCodec decodes "0101", "0102" and "0103" into the title, message
                        // and button text, and the button runs openPlayStore.
                        String judul = new String(payloadCodec.decode(response.getString("0101"), ""));
                        String pesan = new String(payloadCodec.decode(response.getString("0102"), ""));
                        String tombol = new String(payloadCodec.decode(response.getString("0103"), ""));

                        AppUtils.showDialog(fragment.requireActivity(), judul, pesan, tombol, this::openPlayStore, true);

                    } else if (response != null  && !response.isNull("0001") && !response.isNull("0101") && !response.isNull("0102")) {
                        String responcode = response.getString("0001");
                        // Only code "04" opens the logout dialog; any other code in this branch
                        // changes nothing.
                        if ("04".equals(responcode)) {
                            String judul = new String(payloadCodec.decode(response.getString("0101"), ""));
                            String pesan = new String(payloadCodec.decode(response.getString("0102"), ""));
                            AppUtils.showDialog(fragment.requireActivity(), judul, pesan, fragment.getString(R.string.ok_textButton), this::navigateLogout, true);

                        }


                    }

                } catch (Exception ex) {
                    // A JSON or decode failure in any branch is only logged, and the screen keeps
                    // its previous state.
                    Log.e("exxx", "Gagal error", ex);
                }
            });
        }


    }

    @Override
    public void onError(String message) {
        // An error only finishes the request; nothing on screen changes.
        Api.finishRequest();
    }

    private void openPlayStore() {
        final String appPackageName = fragment.requireActivity().getPackageName();
        try {
            // The market: URI is tried first. When no activity can handle it, the catch opens the
            // web store page for the same package name.
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    private void navigateLogout() {
        Intent intent = new Intent(fragment.requireActivity(), MainActivity.class);
        intent.putExtra("logout", true);
        fragment.startActivity(intent);
    }


}
