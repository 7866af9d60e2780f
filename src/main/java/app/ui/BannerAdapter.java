/*
 * Feeds a ViewPager one ImageView per banner map. Each page is built on demand in instantiateItem,
 * sized to the full width and the given dp height, and filled and wired for taps through
 * BannerAction. destroyItem removes the page again. The page view itself is the key object
 * returned to the pager, which is why isViewFromObject compares by identity.
 */
package app.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;
import java.util.Map;

/** The pages of the banner pager, one banner each, height in dp. */
public class BannerAdapter extends PagerAdapter {
    private final Activity activity;
    private final List<Map<String, Object>> banners;
    private final int height;
    private final HomeViewModel viewModel;

    public BannerAdapter(Activity activity, List<Map<String, Object>> banners, int height,
                         HomeViewModel viewModel) {
        this.activity = activity;
        this.banners = banners;
        this.height = height;
        this.viewModel = viewModel;
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView page = new ImageView(activity);
        page.setScaleType(ImageView.ScaleType.CENTER_CROP);
        float density = activity.getResources().getDisplayMetrics().density;
        // The height arrives in dp and is scaled by the screen density; for example 150 dp at
        // density 2.0 gives 300 px, and the int cast truncates any fraction.
        page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (height * density)));
        Map<String, Object> banner = banners.get(position);
        BannerAction.showPicture(activity, banner, page);
        // The listener captures this page's map, so a tap opens the banner the page was built for.
        page.setOnClickListener(v -> BannerAction.open(activity, banner, viewModel));
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
